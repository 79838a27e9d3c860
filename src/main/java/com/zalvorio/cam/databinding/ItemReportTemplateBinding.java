/*
 * Gives typed access to a report-template card: a name TextView, a subtitle TextView and a menu
 * ImageView inside a MaterialCardView root. inflate inflates the card and defers to bind. bind
 * looks up the menu, then the name, then the subtitle, throws naming the first one absent, and
 * passes the views found to the constructor. getRoot exposes the card.
 */
package com.zalvorio.cam.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvorio.cam.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemReportTemplateBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  /**
   * Bound from R.id.templateItemMenu; likewise name and subtitle are bound from templateItemName
   * and templateItemSubtitle.
   */
  @NonNull
  public final ImageView menu;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView subtitle;

  /**
   * Checks nothing; its arguments arrive in the same order bind finds them: menu, name, subtitle.
   */
  public ItemReportTemplateBinding(@NonNull MaterialCardView rootView, @NonNull ImageView menu,
      @NonNull TextView name, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.menu = menu;
    this.name = name;
    this.subtitle = subtitle;
  }

  @NonNull
  public static ItemReportTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from the parent. With attachToParent true the card is added by hand,
    // so a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_report_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportTemplateBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by name.
    int id;
    // Any null lookup leaves the block with id set to that view's id. For example, a missing
    // templateItemSubtitle is named even though the menu and name were found.
    missingId: {
      id = R.id.templateItemMenu;
      ImageView templateItemMenu = ViewBindings.findChildViewById(rootView, id);
      if (templateItemMenu == null) {
        break missingId;
      }

      id = R.id.templateItemName;
      TextView templateItemName = ViewBindings.findChildViewById(rootView, id);
      if (templateItemName == null) {
        break missingId;
      }

      id = R.id.templateItemSubtitle;
      TextView templateItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (templateItemSubtitle == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a MaterialCardView; the cast runs after all
      // three children were found.
      return new ItemReportTemplateBinding((MaterialCardView) rootView, templateItemMenu,
          templateItemName, templateItemSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }
}
