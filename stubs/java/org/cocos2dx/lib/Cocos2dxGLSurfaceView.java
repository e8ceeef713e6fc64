package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the cocos2d-x engine's GL view: a GLSurfaceView with no renderer. It keeps the
 * EGL sizes asked for, since there is no display here to choose a config from.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	/** Red, green, blue, alpha, depth and stencil sizes, as last asked for. */
	public int[] eglConfig;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize,
			int depthSize, int stencilSize) {
		super.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
		eglConfig = new int[] { redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize };
	}
}
