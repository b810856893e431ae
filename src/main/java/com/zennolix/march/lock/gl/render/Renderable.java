/*
 * Contract for objects that can rewind their data and draw themselves.
 */
package com.zennolix.march.lock.gl.render;

public interface Renderable {
	void reset();
	void draw();
}
