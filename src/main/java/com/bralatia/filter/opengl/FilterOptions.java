/*
 * Carries an optional ShaderDecoder to filters; callers set it on the nested Builder and call
 * build, which copies it into an options object that has no setter.
 */
package com.bralatia.filter.opengl;

import com.bralatia.filter.opengl.filter.ShaderDecoder;

public class FilterOptions {

	private ShaderDecoder mDecoder;
	
	public ShaderDecoder getShaderDecoder() {
		return mDecoder;
	}
	public static class Builder {
		protected ShaderDecoder decoder;

		public Builder setShaderDecoder(ShaderDecoder decoder) {
			this.decoder = decoder;
			return this;
		}

		public FilterOptions build() {
			return new FilterOptions(this);
		}
	}
	private FilterOptions(Builder builder) {
		mDecoder = builder.decoder;
	}

	
}
