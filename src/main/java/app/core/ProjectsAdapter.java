package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.databinding.ItemProjectBinding;

import java.util.ArrayList;
import java.util.List;

/** Project rows of the project list: a tap opens the project, a long press edits it. */
public final class ProjectsAdapter extends RecyclerView.Adapter<ProjectsAdapter.Holder> {
    public final Consumer<ProjectEntity> onOpen;
    public final Consumer<ProjectEntity> onEdit;
    public List<ProjectStats> items = new ArrayList<>();

    public ProjectsAdapter(Consumer<ProjectEntity> onOpen, Consumer<ProjectEntity> onEdit) {
        this.onOpen = onOpen;
        this.onEdit = onEdit;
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
        ProjectEntity project = stats.getProject();
        ItemProjectBinding b = holder.binding;
        b.projectTitle.setText(project.address);
        b.projectMeta.setText(ProjectStatsKt.formatProjectStats(b.rootView.getContext(), stats));
        b.projectActiveBadge.setVisibility(View.GONE);
        b.rootView.setOnClickListener(v -> onOpen.accept(project));
        b.rootView.setOnLongClickListener(v -> {
            onEdit.accept(project);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
