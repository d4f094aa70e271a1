/*
 * Pairs a vertex array with a texture-coordinate array as one serializable value; the getters
 * return the stored arrays themselves, not copies.
 */
package com.bralatia.filter.opengl.bean;

import java.io.Serializable;

public class TextureMapping implements Serializable{
    private float[] mVertex, mTextureCoordinate;

    public TextureMapping(float[] vertex, float[] textureCoordinate){
        mVertex = vertex;
        mTextureCoordinate = textureCoordinate;
    }

    public float[] getVertex(){
        return mVertex;
    }

    public float[] getTextureCoordinate(){
        return mTextureCoordinate;
    }
}
