/*
 * Reads the device's maximum OpenGL texture size by creating a temporary EGL display, config, 4x4
 * pbuffer surface and context, querying GL_MAX_TEXTURE_SIZE, and then tearing them all down. On
 * API 17 and later it uses EGL14 with an ES 2 context; older versions use the EGL10 wrapper with
 * an ES 1 context and GLES10. The result is cached in a static field, so the work runs only until
 * a query succeeds. Any exception is swallowed and leaves the field at 0, so the caller gets 0 and
 * the next call tries again.
 */
package com.talsalia.Daily.Exercises.Free;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;

public final class MaxTextureSizeQuery {
	/**
	 * 0 means either not queried yet or the last query failed; it is also the value returned in
	 * both cases.
	 */
	private static int maxTextureSize = 0;
	public static int getMaxTextureSize() {
		if (maxTextureSize == 0) {
			try {
				// EGL14 is only available from API 17, so older devices take the EGL10 path below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
					if (dpy == EGL14.EGL_NO_DISPLAY) {
						throw new RuntimeException("eglGetDisplay failed");
					}

					int[] vers = new int[2];
					// Fills vers[0] and vers[1] with the major and minor EGL version; neither
					// value is used afterwards.
					if (!EGL14.eglInitialize(dpy, vers, 0, vers, 1)) {
						throw new RuntimeException("eglInitialize failed");
					}

					// Requests an RGB config that can render ES 2 into pbuffers; only one match is
					// asked for.
					int[] configAttr = {
						EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
						EGL14.EGL_LEVEL, 0,
						EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
						EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
						EGL14.EGL_NONE
					};
					EGLConfig[] configs = new EGLConfig[1];
					int[] numConfigs = new int[1];
					// The return value is not checked; a zero match count is what signals failure.
					EGL14.eglChooseConfig(dpy, configAttr, 0, configs,
									   0, configs.length, numConfigs, 0);
					if (numConfigs[0] == 0) {
						throw new RuntimeException("chooseConfig failed");
					}
					EGLConfig config = configs[0];

					// A context must be current on some surface before glGetIntegerv returns
					// anything, and a 4x4 offscreen pbuffer is enough for that.
					int[] surfaceAttr = {
						EGL14.EGL_WIDTH, 4,
						EGL14.EGL_HEIGHT, 4,
						EGL14.EGL_NONE
					};
					EGLSurface surface = EGL14.eglCreatePbufferSurface(dpy, config, surfaceAttr, 0);
					if (surface == EGL14.EGL_NO_SURFACE) {
						throw new RuntimeException("eglCreatePbufferSurface failed");
					}

					int[] ctxAttrib = {
						EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
						EGL14.EGL_NONE
					};
					EGLContext ctx = EGL14.eglCreateContext(dpy, config, EGL14.EGL_NO_CONTEXT, ctxAttrib, 0);
					// Both the EGL error state and the returned handle are checked, since either
					// one can indicate that context creation failed.
					int error = EGL14.eglGetError();
					if (error != EGL14.EGL_SUCCESS) {
						throw new RuntimeException("eglCreateContext: EGL error: 0x" + Integer.toHexString(error));
					}
					if (ctx == EGL14.EGL_NO_CONTEXT || ctx == null) {
						throw new RuntimeException("eglCreateContext failed");
					}

					// GL queries read from the current context, so the context is made current
					// before the limit is read.
					if (!EGL14.eglMakeCurrent(dpy, surface, surface, ctx)) {
						throw new RuntimeException("eglMakeCurrent failed");
					}

					int[] maxSize = new int[1];
					GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);

					// The context is unbound before the surface and context are destroyed, and the
					// display connection is terminated last.
					EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
					EGL14.eglDestroySurface(dpy, surface);
					EGL14.eglDestroyContext(dpy, ctx);
					EGL14.eglTerminate(dpy);

					// Stored only when every step above succeeded; any throw jumps to the empty
					// catch and leaves the cache at 0.
					maxTextureSize = maxSize[0];
				} else {
					// Pre-API-17 path: the same sequence, using the Khronos EGL10 interface.
					EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
					javax.microedition.khronos.egl.EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
					if (dpy == EGL10.EGL_NO_DISPLAY) {
						throw new RuntimeException("eglGetDisplay failed");
					}

					int[] vers = new int[2];
					if (!egl.eglInitialize(dpy, vers)) {
						throw new RuntimeException("eglInitialize failed");
					}

					int[] configAttr = {
						EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
						EGL10.EGL_LEVEL, 0,
						EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
						EGL10.EGL_NONE
					};
					javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
					int[] numConfigs = new int[1];
					egl.eglChooseConfig(dpy, configAttr, configs, configs.length,
											 numConfigs);
					if (numConfigs[0] == 0) {
						throw new RuntimeException("chooseConfig failed");
					}
					javax.microedition.khronos.egl.EGLConfig config = configs[0];

					int[] surfaceAttr = {
						EGL10.EGL_WIDTH, 4,
						EGL10.EGL_HEIGHT, 4,
						EGL10.EGL_NONE
					};
					javax.microedition.khronos.egl.EGLSurface surface = egl.eglCreatePbufferSurface(dpy, config, surfaceAttr);
					if (surface == EGL10.EGL_NO_SURFACE) {
						throw new RuntimeException("eglCreatePbufferSurface failed");
					}

					// The client version is 1, which matches the GLES10 query made further down.
					int[] ctxAttrib = {
						EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
						EGL10.EGL_NONE
					};
					javax.microedition.khronos.egl.EGLContext ctx = egl.eglCreateContext(dpy, config,
												  EGL10.EGL_NO_CONTEXT, ctxAttrib);
					int error = egl.eglGetError();
					if (error != EGL10.EGL_SUCCESS) {
						throw new RuntimeException("eglCreateContext: EGL error: 0x" + Integer.toHexString(error));
					}
					if (ctx == EGL10.EGL_NO_CONTEXT || ctx == null) {
						throw new RuntimeException("eglCreateContext failed");
					}

					if (!egl.eglMakeCurrent(dpy, surface, surface, ctx)) {
						throw new RuntimeException("eglMakeCurrent failed");
					}

					int[] maxSize = new int[1];
					// GLES10 is used here because the context above was created for ES 1.
					GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

					egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
					egl.eglDestroySurface(dpy, surface);
					egl.eglDestroyContext(dpy, ctx);
					egl.eglTerminate(dpy);

					maxTextureSize = maxSize[0];
				}
			} catch (Exception ex) { }
		}
		// Callers must treat 0 as an unknown limit, not as a real size.
		return maxTextureSize;
	}		
}
