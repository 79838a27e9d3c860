package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ProjectStats;
import app.core.ProjectStatsKt;
import app.core.UnaryFunction;

import com.zalvorio.cam.databinding.ItemProjectBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Project rows of the selector: address, stats line and a badge on the selected project. A tap
 * hands the row's ProjectEntity to onClick.
 */
public final class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.Holder> {
    public String selectedProjectId;
    public final UnaryFunction onClick;
    public List<ProjectStats> items = new ArrayList<>();

    public ProjectAdapter(String selectedProjectId, UnaryFunction onClick) {
        this.selectedProjectId = selectedProjectId;
        this.onClick = onClick;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ItemProjectBinding binding;

        public Holder(ItemProjectBinding binding) {
            super(binding.rootView);
            this.binding = binding;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(ItemProjectBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ProjectStats stats = items.get(position);
        ItemProjectBinding b = holder.binding;
        b.projectTitle.setText(stats.getProject().address);
        b.projectMeta.setText(ProjectStatsKt.formatProjectStats(b.rootView.getContext(), stats));
        b.projectActiveBadge.setVisibility(stats.getProject().id.equals(selectedProjectId) ? View.VISIBLE : View.GONE);
        b.rootView.setOnClickListener(v -> onClick.invoke(stats.getProject()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
