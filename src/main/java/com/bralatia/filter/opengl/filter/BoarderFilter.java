/*
 * Draws opaque white line segments, 20 wide, from the positions in cubeBuffer, with the vertex
 * count set beforehand through setVertexCount. Only init, destroy, the three-argument onDraw and
 * setVertexCount do any work. The other interface methods are empty or return fixed values, and
 * isInited reports false even after init.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import com.bralatia.filter.opengl.bean.TextureMapping;
import com.bralatia.filter.opengl.utils.OpenGLUtils;

import java.nio.FloatBuffer;
import java.util.Collection;

public class BoarderFilter implements RenderFilterInf{
	/**
	 * Passes positions through unchanged; there are no texture coordinates.
	 */
	public static final String BOARDER_VERTEX_SHADER = "" +
			"attribute vec4 position;\n" +
			" \n" +
			"void main()\n" +
			"{\n" +
			"    gl_Position = position;\n" +
			"}";
	/**
	 * Every fragment is opaque white.
	 */
	public static final String BOARDER_FRAGMENT_SHADER = "" +
			"void main()\n" +
			"{\n" +
			"     gl_FragColor = vec4(1.0,1.0,1.0,1.0);\n" +
			"}";
	private int mProgram;

	private int mPositionHandle;


	@Override
	public void destroy() {
		GLES20.glDeleteProgram(mProgram);
	}

	@Override
	public void init() {
		 // Must run with a current GL context before onDraw; the position handle found here is
		 // used there.
		 mProgram = OpenGLUtils.buildProgram(BOARDER_VERTEX_SHADER, BOARDER_FRAGMENT_SHADER);
		 mPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");


	}

	@Override
	public void onDraw(int textureId) {
		
	}

	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer,
					   FloatBuffer textureBuffer) {
		GLES20.glUseProgram(mProgram);
		// GL limits the width to the range the device supports.
		GLES20.glLineWidth(20f);
		// Rewinds the buffer so GL reads from the first vertex.
		cubeBuffer.position(0);
		// Two floats per vertex, tightly packed (stride 0).
		GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		// GL_LINES joins vertices in pairs, so 4 vertices give 2 segments; with vCount 0 nothing
		// is drawn.
		GLES20.glDrawArrays(GLES20.GL_LINES, 0, vCount);
		GLES20.glDisableVertexAttribArray(mPositionHandle);
	}

	@Override
	public void onViewChange(int width, int height) {
		
	}

	@Override
	public void setSpecIntensity(float intensity) {
		
	}

	private int vCount;
	
	
	@Override
	public void onTextureSizeChange(int textureWidth, int textureHeight) {

	}

	@Override
	public void setTextureAngle(int angle) {

	}

	@Override
	public void onInited() {
		
	}

	@Override
	public void addVertextAndTextureCoordinate(Collection params) {
		
	}

	@Override
	public void setSourceTexture(int textureId) {
	}

	@Override
	public boolean isInited() {
		// Always false, whether or not init has run.
		return false;
	}
	
	@Override
	public int getSourceTexture() {
		return 0;
	}

	@Override
	public void setDeviceOrientation(int orientation) {	
	}

	@Override
	public void setMirrorVertical(boolean isMirror) {
	}
	
	/**
	 * A count of vertices, not of floats.
	 */
	public void setVertexCount(int vCount) {
		this.vCount = vCount;
	}
	

	@Override
	public void addVertextAndTextureCoordinate(TextureMapping mapping) {

	}

	@Override
	public void setBoarder(float[] boarder) {

	}

	@Override
	public void setBoarderEnable(boolean enable) {

	}

}
