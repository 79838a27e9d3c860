/*
 * Shows the end-user license text read from an app asset. A read_only intent extra chooses between
 * a close button and an accept panel with a checkbox and agree and disagree buttons. All setup
 * runs in onCreate. Any Throwable it raises, including the checked IOException from opening the
 * asset, is rethrown unchanged through sneakyThrow.
 */
package com.zalvorio.cam;

import android.view.View;
import app.core.EulaBackCallback;
import app.core.EulaClickListener;
import app.core.MathUtils;
import app.core.TextEncoding;
import app.core.ToggleCheckListener;
import shared.AppHelpers;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvorio.cam.databinding.ActivityEulaBinding;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.io.TextStreamsKt;

public final class EulaActivity extends AppCompatActivity {

  public ActivityEulaBinding binding;

  @Override
  public final void onCreate(Bundle savedInstanceState)  {
    try {
      super.onCreate(savedInstanceState);
      this.binding = ActivityEulaBinding.inflate(this.getLayoutInflater());
      setContentView(binding.getRoot());
      AppHelpers.applyEdgeToEdge(this);
      AppHelpers.applyInsetsPadding(binding.eulaTitle, false, false, this.getResources().getDimensionPixelSize(R.dimen.padding_screen), 0, 954);

      ActivityEulaBinding b = binding;
      InputStream stream = this.getAssets().open("eula_ka.txt");
      // Decodes the asset with TextEncoding.DEFAULT_CHARSET through an 8192-character buffer, and
      // readText consumes the whole stream into one string.
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream, TextEncoding.DEFAULT_CHARSET), 8192);
      String text;

      // On failure the reader is closed with the exception passed along before it is rethrown. On
      // success it is closed with null just below, so both paths close the stream.
      try {
        text = TextStreamsKt.readText(reader);
      } catch (Throwable e) {
        try {
          throw e;
        } finally {
          MathUtils.closeFinally(reader, e);
        }
      }

      MathUtils.closeFinally(reader, null);
      b.eulaBody.setText(text);
      // A missing extra reads as false, so the accept flow is the default.
      boolean readOnly = this.getIntent().getBooleanExtra("read_only", false);
      if (readOnly) {
        binding.eulaAcceptPanel.setVisibility(View.GONE);
        binding.eulaReadOnlyPanel.setVisibility(View.VISIBLE);
        binding.eulaCloseBtn.setOnClickListener(new EulaClickListener(this, 0));
      } else {
        binding.eulaReadOnlyPanel.setVisibility(View.GONE);
        binding.eulaAcceptPanel.setVisibility(View.VISIBLE);
        // Agree starts disabled every time the accept panel is set up, before any listener is
        // attached.
        binding.eulaAgreeBtn.setEnabled(false);
        binding.eulaCheckbox.setOnCheckedChangeListener(new ToggleCheckListener(this, 2));
        binding.eulaAgreeBtn.setOnClickListener(new EulaClickListener(this, 1));
        binding.eulaDisagreeBtn.setOnClickListener(new EulaClickListener(this, 2));
        // The back callback is registered only in the accept flow and is created enabled, so there
        // it receives back presses while this activity is started.
        this.getOnBackPressedDispatcher().addCallback(this, new EulaBackCallback(true));
      }
    } catch (Throwable thrown) {
      // Surfaces any failure above, such as a missing asset, out of onCreate unchanged and without
      // wrapping.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
