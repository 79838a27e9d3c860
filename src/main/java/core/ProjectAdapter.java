package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ProjectStats;
import app.core.ProjectStatsKt;
import app.core.UnaryFunction;

import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.databinding.ItemProjectBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Project rows of the selector and the project list: address, stats line and a badge on the
 * selected project. A tap hands the row's ProjectEntity to onClick; on the project list a long press
 * hands it to onEdit.
 */
public final class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.Holder> {
    public String selectedProjectId;
    public final UnaryFunction onClick;
    public final Consumer<ProjectEntity> onEdit;
    public List<ProjectStats> items = new ArrayList<>();

    public ProjectAdapter(String selectedProjectId, UnaryFunction onClick) {
        this.selectedProjectId = selectedProjectId;
        this.onClick = onClick;
        this.onEdit = null;
    }

    /** The project list's form: no selection badge, a tap opens the project, a long press edits it. */
    public ProjectAdapter(Consumer<ProjectEntity> onOpen, Consumer<ProjectEntity> onEdit) {
        this.onClick = project -> {
            onOpen.accept((ProjectEntity) project);
            return Unit.INSTANCE;
        };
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
        ItemProjectBinding b = holder.binding;
        b.projectTitle.setText(stats.getProject().address);
        b.projectMeta.setText(ProjectStatsKt.formatProjectStats(b.rootView.getContext(), stats));
        b.projectActiveBadge.setVisibility(stats.getProject().id.equals(selectedProjectId) ? View.VISIBLE : View.GONE);
        b.rootView.setOnClickListener(v -> onClick.invoke(stats.getProject()));
        if (onEdit != null) {
            b.rootView.setOnLongClickListener(v -> {
                onEdit.accept(stats.getProject());
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
