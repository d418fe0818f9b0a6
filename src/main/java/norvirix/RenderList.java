package norvirix;

import java.util.Vector;

/** A source of layer draws: collect appends its RenderEntry items to target. */
public interface RenderList {
	void collect(Vector target);
}
