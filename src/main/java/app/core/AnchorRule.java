/*
 * Resolves a guideline's position along one axis through its single anchor, start. apply links
 * start to the parent's run start or end, or in percent mode to the parent's end, and then makes
 * the widget's own run anchors target start. update later resolves start from that parent anchor's
 * value, and applyToWidget copies the result into x or y. reset clears start for another pass.
 */
package app.core;

public final class AnchorRule extends Constraint {

	public final void addDependency(Anchor widgetAnchor) {
		start.dependencies.add(widgetAnchor);
		widgetAnchor.targets.add(start);
	}

	@Override
	public final void update(Solver system) {
		if (!start.ready) {
			return;
		}

		if(start.resolved) {
			return;
		}

		// The first target is the parent anchor that apply adds, so apply must run before this.
		// addDependency adds start to the widget anchors' targets, never to start.targets.
		Anchor targetAnchor = (Anchor)start.targets.get(0);
		Dimension guideline = (Dimension)widget;
		// For example, a parent value of 1000 with percent 0.3 gives 300.5, which is truncated to
		// 300.
		start.resolve((int)(targetAnchor.value * guideline.percent + 0.5F));
	}

	@Override
	public final void apply() {
		Widget this_ = widget;
		Dimension guideline = (Dimension)this_;
		int begin = guideline.begin;
		int end = guideline.end;
		int orientation = guideline.orientation;
		Anchor node = start;
		if (orientation == 1) {
			if(begin != -1) {
				node.targets.add(this_.parent.horizontalRun.start);
				widget.parent.horizontalRun.start.dependencies.add(node);
				node.margin = begin;
			} else if(end != -1) {
				node.targets.add(this_.parent.horizontalRun.end);
				widget.parent.horizontalRun.end.dependencies.add(node);
				node.margin = -end;
			} else {
				node.usesPercent = true;
				node.targets.add(this_.parent.horizontalRun.end);
				widget.parent.horizontalRun.end.dependencies.add(node);
			}

			addDependency(widget.horizontalRun.start);
			addDependency(widget.horizontalRun.end);
		} else {
			if(begin != -1) {
				node.targets.add(this_.parent.verticalRun.start);
				widget.parent.verticalRun.start.dependencies.add(node);
				node.margin = begin;
			} else if(end != -1) {
				node.targets.add(this_.parent.verticalRun.end);
				widget.parent.verticalRun.end.dependencies.add(node);
				node.margin = -end;
			} else {
				node.usesPercent = true;
				node.targets.add(this_.parent.verticalRun.end);
				widget.parent.verticalRun.end.dependencies.add(node);
			}

			addDependency(widget.verticalRun.start);
			addDependency(widget.verticalRun.end);
		}
	}

	@Override
	public final void applyToWidget() {
		Widget this_ = widget;
		Dimension guideline = (Dimension)this_;
		if (guideline.orientation == 1) {
			this_.x = start.value;
		} else {
			this_.y = start.value;
		}
	}

	@Override
	public final void reset() {
		start.clear();
	}

	@Override
	public final boolean canComputeWrap() {
		return false;
	}

	public AnchorRule(Widget widget) {
		super(widget);
	}
}
