/*
 * Configures a shader filter from JSON and hands its extra shader arguments and textures to a
 * FreedomFilter. onConfig adds argumentConfig name-to-number pairs and textureConfig name-to-image
 * pairs to the shader paths read by the parent. getOpenGLFilter later builds the FreedomFilter
 * from the shader sources and passes those arrays, decoding every texture bitmap at that moment.
 */
package com.bralatia.filter.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bralatia.filter.opengl.filter.AbsOpenGLImageFilter;
import com.bralatia.filter.opengl.filter.FreedomFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenGLFreedomFilter extends OpenGLFilter {

	private String[] mTextureNames,mSpecialNames;
	private float[] mSpecialValues;
	private boolean mIsLomoOpened = false;
	private String[] mTextureBitmapPaths;
	
	private static final long serialVersionUID = 1L;
	public OpenGLFreedomFilter(int filterIndex, boolean isDownload, FilterOptions opts){
		super(filterIndex,isDownload,opts);
	}

	@Override
	protected AbsOpenGLImageFilter getOpenGLFilter(Context context)
	        throws Exception {
		FreedomFilter filter = createFilter(context);

		// Arguments are passed only when onConfig found an argumentConfig object with at least one
		// key.
		if (mSpecialValues != null && mSpecialNames != null) {
			filter.setSpecialArguments(mSpecialNames, mSpecialValues);
		}

		// Textures are decoded anew on every call; mTextureBitmapPaths is filled alongside
		// mTextureNames in onConfig, so it is set here too.
		if (mTextureNames != null) {
			filter.setTexture(mTextureNames, getTextureBitmaps(context));
		}
		return filter;
	}

	protected FreedomFilter createFilter(Context context)
	        throws Resources.NotFoundException, Exception {
		return new FreedomFilter(getVertextShaderSource(context), getFragmentShaderSource(context));
	}

	@Override
	public boolean isFilterProgressAble() {
		return true;
	}
	
	@Override
	protected void onConfig( Context context, JSONObject obj) throws JSONException{
		super.onConfig(context, obj);
		if( obj.has("argumentConfig")){
			JSONObject textureObj =obj.getJSONObject("argumentConfig");
			JSONArray tmpNames = textureObj.names();
			if( tmpNames!= null ){
				// Names and values share indexes; a value that is not numeric makes getDouble
				// throw JSONException.
				this.mSpecialNames = new String[tmpNames.length()];
				this.mSpecialValues = new float[tmpNames.length()];
				for( int i = 0; i < tmpNames.length(); i++){
					String name = tmpNames.getString(i);
					float value = (float)textureObj.getDouble(name);
					mSpecialNames[i] = name;
					mSpecialValues[i] = value;
				}
			}
		}
		if( obj.has("textureConfig")){
			JSONObject textureObj =obj.getJSONObject("textureConfig");
			JSONArray tmpNames = textureObj.names();
			if( tmpNames!= null ){
				this.mTextureNames = new String[tmpNames.length()];
				mTextureBitmapPaths = new String[mTextureNames.length];
				for( int i = 0; i < tmpNames.length(); i++){
					String name = tmpNames.getString(i);
					// Downloaded filters keep the value as a file path; for packaged ones an
					// unknown drawable name becomes the string "0", which getFilterBitmap later
					// parses back.
					String value = textureObj.getString(name);
					mTextureNames[i] = name;
					// packaged textures are stored as drawable resource ids
					mTextureBitmapPaths[i] =  (isDownload()?value:String.valueOf(context.getResources().getIdentifier(value, "drawable", context.getPackageName())));
				}
			}
		}
	}
	
	private Bitmap[] getTextureBitmaps(Context context)  {
		// One bitmap per configured path, in the same order as mTextureNames; decodeFile yields
		// null for an unreadable file.
		Bitmap[] bitmaps = new Bitmap[mTextureBitmapPaths.length];
		for( int i=0;i< bitmaps.length;i++){
			bitmaps[i] = getFilterBitmap(context, mTextureBitmapPaths[i]);
		}
		return bitmaps;
	}	
    
    @Override
    public boolean isLomoEnable() {
        return true;
    }
    
    @Override
    public void setLomo(boolean isLomoOpened) {
        mIsLomoOpened = isLomoOpened;
    }
}
