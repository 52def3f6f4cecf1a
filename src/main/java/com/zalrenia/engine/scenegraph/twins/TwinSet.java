/*
 * Blends each registered node between two stored transform points by one shared factor. Points are
 * kept by reference, so editing them changes later updates.
 */
package com.zalrenia.engine.scenegraph.twins;

import com.zalrenia.engine.Node;

import java.util.ArrayList;

public class TwinSet {

	ArrayList<TwinEntry> _entries = new ArrayList<TwinEntry>();

	public void addItem(Node node, TwinPoint point1, TwinPoint point2) {
		_entries.add(new TwinEntry(node, point1, point2));
	}

	public void update(float lerp) {
		final float oneMinusLerp = 1.f - lerp;

		for (int n = _entries.size() - 1; n >= 0; n--) {
			final TwinEntry entry = _entries.get(n);
			final Node node = entry.node;

			// lerp 1 gives point1 and 0 gives point2; at 0.25 with x of 100 and 0, x becomes 25.
			node.x = (entry.point1.x * lerp) + (entry.point2.x * oneMinusLerp);
			node.y = (entry.point1.y * lerp) + (entry.point2.y * oneMinusLerp);
			node.sx = (entry.point1.sx * lerp) + (entry.point2.sx * oneMinusLerp);
			node.sy = (entry.point1.sy * lerp) + (entry.point2.sy * oneMinusLerp);
			node.angle = (entry.point1.angle * lerp)
					+ (entry.point2.angle * oneMinusLerp);
		}
	}

	/**
	 * Bundles a node with its two end points.
	 */
	class TwinEntry {
		public final Node node;
		public final TwinPoint point1, point2;

		public TwinEntry(Node node, TwinPoint point1, TwinPoint point2) {
			super();
			this.node = node;
			this.point1 = point1;
			this.point2 = point2;
		}
	}
}
