/*
 * Sets up an OpenGL ES 2.0 surface whose renderer passes every callback to the static
 * GameActivity.m_player: context creation, size changes and per-frame drawing. All three run on
 * the GL thread that GLSurfaceView owns, so m_player has to be set before the surface is first
 * created.
 */
package com.melvaRel.GameCloud.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.melvaRel.GameCloud.activity.GameActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The soft-decoding surface (layout id "surface"). It draws only when asked: the native decoder
 * calls CloudGamePlayer.notifyOpenGlDraw for each frame, which calls requestRender, and the native
 * player renders that frame into this view's GL context.
 */
public class GameGlView extends GLSurfaceView {

	public GameGlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// GLSurfaceView requires this before setRenderer for the version to apply.
		setEGLContextClientVersion(2);
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				GameActivity.m_player.initOpenGL();
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				GameActivity.m_player.resizeOpenGL(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				GameActivity.m_player.native_renderFrame();
			}
		});
		// Allowed only after setRenderer; WHEN_DIRTY draws only after requestRender, instead of in
		// a continuous loop.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
}
