/*
 * Turns a filter's JSON configuration into a GPU render filter and runs it over a bitmap
 * off-screen. onConfig, called from the base setConfig, stores the vertex and fragment shader
 * resource names; getRenderFilter asks the subclass for its render filter and then applies the
 * scaled progress, any texture mappings and the border array. doFilter sizes a PixelBuffer from
 * the source and clip rectangle, draws through an STEGLFilterRender and reads the pixels back. The
 * filterBitmap overloads wrap this and return the source bitmap itself when any step throws or
 * yields null.
 */
package com.bralatia.filter.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bralatia.filter.opengl.bean.TextureMapping;
import com.bralatia.filter.opengl.filter.RenderFilterInf;
import com.bralatia.filter.opengl.filter.ShaderDecoder;
import com.bralatia.filter.opengl.renderer.STEGLFilterRender;
import com.bralatia.filter.opengl.utils.OpenGLUtils;
import com.bralatia.filter.opengl.utils.PixelBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An OpenGLFilter is a Filter based on OpenGL
 * 
 */
public abstract class OpenGLFilter extends Filter {

	/**
	 * Texture mappings gathered by addVertexAndTextureCoordinate; they reach the render filter
	 * only when at least one was added.
	 */
	private List mMappings = new ArrayList();

	private static final long serialVersionUID = 1L;

	private boolean isDownload;

	private FilterOptions mOpts;
	
	/**
	 * Static, so one map is shared by every OpenGLFilter instance; getShader reads it before
	 * loading a shader from resources.
	 */
	protected static Map mShaderSourceCache = new HashMap();

	/**
	 * Builds a new render filter on each call; intensity is set only for progress-capable filters
	 * and uses this class's getRealProgress, which is already scaled to 0-1.
	 */
	public RenderFilterInf getRenderFilter(Context context) throws Exception {
		RenderFilterInf filter = getOpenGLFilter(context);
		if (isFilterProgressAble()) {
			filter.setSpecIntensity(getRealProgress());
		}
		if (!mMappings.isEmpty()) {
			filter.addVertextAndTextureCoordinate(mMappings);
		}
		if( mBoarder != null ){
			filter.setBoarderEnable(true);
			filter.setBoarder(mBoarder);
		}
		return filter;
	}

	private String fragmentShaderPath;
	/**
	 * Depends on setConfig having run, since fragmentShaderPath is only assigned in onConfig.
	 */
	protected String getFragmentShaderSource( Context context) throws Resources.NotFoundException, Exception {
	    return getShader(context, fragmentShaderPath);
	}
	
	private String vertextShaderPath;
	private float[] mBoarder;
	
	protected String getVertextShaderSource( Context context) throws Resources.NotFoundException, Exception {
	    return getShader(context, vertextShaderPath);
	}
	
	private String mFragmentShaderSourcePath;
	/**
	 * Uses a non-empty cached source when there is one, otherwise loads the named raw resource; an
	 * empty load result is returned without being cached.
	 */
	private String getShader( Context context, String shaderPath) throws Resources.NotFoundException, Exception {
	    String source = (String) mShaderSourceCache.get(shaderPath);
        if( TextUtils.isEmpty( source)){
            // downloaded shaders are loaded the same way as packaged ones
            if (!isDownload) {
                source = loadPackagedShader(context, shaderPath);
            } else {
                source = loadPackagedShader(context, shaderPath);
            }
            if (!TextUtils.isEmpty(source)) {
                mShaderSourceCache.put(mFragmentShaderSourcePath, source);
            }
        }
        return source;
    }

	private String loadPackagedShader(Context context,String shaderPath) throws Resources.NotFoundException, Exception {
		// getIdentifier returns 0 when no raw resource in the app package has this name.
		int shaderResId = context.getResources().getIdentifier( shaderPath, "raw", context.getPackageName());
		String source = null;
	    // A decoder, when the options supply one, receives the opened raw stream and produces the
	    // source text; without options or a decoder the raw text is read as is.
	    if( mOpts != null ){
	    	ShaderDecoder decoder = mOpts.getShaderDecoder();
	    	if( decoder != null ){
	    		source = mOpts.getShaderDecoder().decode( context, context.getResources().openRawResource(shaderResId));
	    	}else{
	    		source = loadShaderSourceWithoutDecoder(context, shaderResId);
	    	}
	    }else{
	    	source = loadShaderSourceWithoutDecoder(context, shaderResId);
	    }
		return source;
	}

	private String loadShaderSourceWithoutDecoder(Context context,int shaderResId) throws IOException {
		return OpenGLUtils.loadRawSource(context, shaderResId);
	}

	public OpenGLFilter(int filterIndex, boolean isDownload) {
		this(filterIndex, isDownload,null);
	}

	public void setBoarder( float[] boarder ){
	    mBoarder = boarder;
	}
	
	/**
	 * The options are also passed to Filter; this copy is what loadPackagedShader checks for a
	 * decoder.
	 */
	public OpenGLFilter(int filterIndex, boolean isDownload, FilterOptions opts) {
		super(filterIndex,opts);
		this.isDownload = isDownload;
		mOpts = opts;
	}

	protected abstract RenderFilterInf getOpenGLFilter(Context context) throws Exception;

	/**
	 * @return the isDownload
	 */
	public boolean isDownload() {
		return isDownload;
	}



	/**
	 * load the filter bitmap from a file path, or from a drawable resource id
	 * when the filter is not downloaded
	 * 
	 * @param context
	 * @return
	 */
	protected Bitmap getFilterBitmap(Context context, String path) {
		Bitmap bitmap = null;
		if (isDownload()) {
			bitmap = BitmapFactory.decodeFile(path);
		} else {
			// For packaged filters the path holds a decimal resource id, as OpenGLFreedomFilter
			// stores it; a non-numeric string makes parseInt throw NumberFormatException.
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					Integer.parseInt(path));
		}
		return bitmap;
	}

	protected Bitmap doFilter(Context context, RenderFilterInf filter,
			Bitmap source, boolean hasAlpha) {
		// Full clip rectangle and zero angles, so the output keeps the source's width and height.
		return doFilter(context, filter, source,0, 0, new RectF(0, 0, 1, 1),
				hasAlpha);
	}

	/**
	 * Apply the AbsOpenGLImageFilter to input Image
	 * 
	 * @param filter
	 *            the AbsOpenGLImageFilter to apply
	 * @param source
	 *            the source image for apply with filter
	 * @param srcRectF
	 *            the rect (0~1 formate) of the source image need to stay
	 * @param hasAlpha
	 *            whether the result bitmap keeps its alpha channel
	 * @return the bitmap after applying the filter .
	 */
	protected Bitmap doFilter(Context context, RenderFilterInf filter,
			Bitmap source, float sourceToBoardAngel,float sourceToSceenAngle, RectF srcRectF,
			boolean hasAlpha) {
		int outputW = source.getWidth();
		int outputH = source.getHeight();
		// Output is the source size scaled by the clip rectangle's fractions; for example a
		// 1000x800 source with clip width 0.5 and height 0.25 gives 500x200.
		outputW = Math.round(outputW * Math.abs(srcRectF.width()));
		outputH = Math.round(outputH * Math.abs(srcRectF.height()));
		float orientationAngle = Math.abs(sourceToBoardAngel );
		// A quarter turn swaps the sides, so the 500x200 example becomes 200x500; abs makes -90
		// count too, while 450 does not match.
		if (orientationAngle == 90 || orientationAngle == 270) {
			int tmp = outputW;
			outputW = outputH;
			outputH = tmp;
		}
		PixelBuffer pixelBuffer = new PixelBuffer(outputW, outputH);

		// Both angles are truncated to whole degrees before rendering.
		STEGLFilterRender render = new STEGLFilterRender(source, (int)sourceToBoardAngel, (int)sourceToSceenAngle, srcRectF);
		render.setFilter(filter);
		pixelBuffer.setRenderer(render);
		Bitmap bmp = pixelBuffer.getBitmap();
		// Alpha is cleared only when the caller asks for it; the overloads without a hasAlpha
		// argument pass false.
		if (!hasAlpha) {
			bmp.setHasAlpha(false);
		}
		// Renderer and pixel buffer are released once the pixels have been read into bmp.
		render.destroy();
		pixelBuffer.destroy();
		return bmp;
	}

	@Override
	protected void onConfig(Context context,JSONObject obj) throws JSONException {
		// getString throws JSONException when either key is missing, and setConfig passes that on
		// to its caller.
		vertextShaderPath = obj.getString("vertex");
		fragmentShaderPath = obj.getString("fragment");
	}

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		// Equality depends only on the filter index, so two OpenGLFilters of different subclasses
		// or options with the same index are equal.
		if( o == null || !(o instanceof OpenGLFilter) ){
			equal = false;
		}else if( ((OpenGLFilter)o).getFilterIndex() == this.getFilterIndex() ){
			equal = true;
		}else{
			equal = false;
		}
		return equal;
	}
	
	@Override
	public float getRealProgress() {
		// The base real progress sits on the config's start-to-end scale; with start 0 and end
		// 100, setFilterProgress(75) stores 75, and this returns 0.75.
		return super.getRealProgress()/100.f;
	}
	
	public void addVertexAndTextureCoordinate( TextureMapping mapping ){
		mMappings.add(mapping);
	}
	
	public void addVertexAndTextureCoordinate( Collection mapping ){
		mMappings.addAll(mapping);
	}
	
	
	@Override
	public Bitmap filterBitmap(Context context, Bitmap source, boolean backupRequired) {
		// Any exception from shader loading or rendering is printed, and the unfiltered source
		// bitmap is returned instead.
		Bitmap ret = null;
		try {
			ret = doFilter(context, getRenderFilter(context), source, false );
		} catch (Exception e) {
			e.printStackTrace();
		}
		if( ret == null ){
			ret = source;
		}
		return ret;
	}
	
	@Override
	public Bitmap filterBitmap(Context context, Bitmap source, boolean backupRequired, boolean hasAlpha) {
		Bitmap ret = null;
		try {
			ret = doFilter(context, getRenderFilter(context), source, hasAlpha );
		} catch (Exception e) {
			e.printStackTrace();
		}
		if( ret == null ){
			ret = source;
		}
		return ret;
	}
	
	@Override
	public Bitmap filterBitmap(Context context, Bitmap source, float angle,
			RectF clipRectF) {
		// Delegates with a device orientation of 0.
		return filterBitmap(context, source, angle,0, clipRectF);
	}
	
	@Override
	public Bitmap filterBitmap(Context context, Bitmap source, float angle, float orientationAngle,
			RectF clipRectF) {
		Bitmap ret = null;
		try {
			// Adding 360 before the modulo maps -90 to 270 while 90 stays 90.
			ret = doFilter(context, getRenderFilter(context), source, angle,(orientationAngle+360)%360,clipRectF, false );
		} catch (Exception e) {
			e.printStackTrace();
		}
		if( ret == null ){
			ret = source;
		}
		return ret;
	}
}
