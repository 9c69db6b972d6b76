package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's GL view: the engine isn't part of this build, so the
 * events the Java side queues for the GL thread run at once on the caller's thread.
 */
public class Cocos2dxGLSurfaceView {
	private static final Cocos2dxGLSurfaceView instance = new Cocos2dxGLSurfaceView();

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void queueEvent(Runnable event) {
		event.run();
	}
}
