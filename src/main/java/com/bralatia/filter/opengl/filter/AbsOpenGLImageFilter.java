/*
 * Base for single-pass GLES 2.0 image filters: the constructor stores shader source and fills
 * default full-screen quad buffers, init() compiles the program and looks up attribute and uniform
 * locations, and onDraw binds the texture to unit 0, sets the position and texture matrices and
 * draws a four-vertex triangle strip. The uniform setters only queue Runnables, under a lock. The
 * draw thread runs them right after glUseProgram, so they work only once init() has built the
 * program on the GL context. Subclasses fill in onInited for their own uniform locations and
 * onPreDrawArray for per-frame uniforms. An optional white outline is drawn afterwards by a second
 * BoarderFilter pass.
 */
package com.bralatia.filter.opengl.filter;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.bralatia.filter.opengl.bean.TextureMapping;
import com.bralatia.filter.opengl.utils.OpenGLUtils;
import com.bralatia.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@SuppressLint("WrongCall")
public abstract class AbsOpenGLImageFilter implements RenderFilterInf {
    /**
     * Pass-through vertex shader: uMVPMatrix places the quad and uSTMatrix transforms texture
     * coordinates, and onDraw fills both on every draw, with identity for uSTMatrix.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = uMVPMatrix* position;\n" +
            "    textureCoordinate =(uSTMatrix*inputTextureCoordinate).xy;\n" +
            "}";

    /**
     * Pass-through fragment shader that samples inputImageTexture at the interpolated coordinate
     * with no colour change.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";
    public static final String TAG = "OPGL2.0_TAG";
    private String mVertexShader;
    private String mFragmentShader;
    /**
     * Stays -1 until setSourceTexture is called; this class only stores and returns it.
     */
    private int mSourceTexture = -1;
    /**
     * Column-major 4x4 position matrix, reset to identity and rebuilt by buildTranslateMatrix on
     * every draw; mMatrixTexture is reset to identity on every draw.
     */
    private float[] mMatrixFrame = new float[16];
    private float[] mMatrixTexture = new float[16];
    private int mProgram;
    private int mPositionLocation;
    private int mInputTextureLocation;
    private int mInputTextureCoordinateLoation;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureCoordinateBuffer;
    /**
     * Set only after onInited returns, so isInited stays false while a subclass is still looking
     * up its uniform locations.
     */
    private boolean isInied = false;
    /**
     * Uniform updates queued by the set* helpers, drained under the queue's lock inside onDraw
     * after glUseProgram so each one targets this program; mTaskRunAfterDraw is drained after the
     * draw call instead.
     */
    private Queue<Runnable> mTaskRunOnDraw = new LinkedList<Runnable>();
    private Queue<Runnable> mTaskRunAfterDraw = new LinkedList<Runnable>();
    /**
     * Degrees, applied in buildTranslateMatrix as a rotation about the negative z axis and read by
     * subclasses through getRotation.
     */
    private float mRotation;
    private float mRotationAxisX;
    private float mRotationAxisY;
    private float mRotationAxisZ;
    private int mPositionMatrixLocation;
    private int mTextureMatrixLocation;
    private float mTranslateX;
    private float mTranslateY;
    private float mTranslateZ;
    /**
     * When non-null it replaces the translate and rotate result entirely; set through
     * setTransformMatrix.
     */
    private float[] mCustomMatrix;

    /**
     * Extra quads drawn one after another by onDraw(int); when empty, the shared buffers are drawn
     * as they stand.
     */
    private List<TextureMapping> mTextureMappings = new ArrayList<TextureMapping>();
    private FloatBuffer mBoarderBuffer;
    private boolean mIsBoarderEnable;
    /**
     * Second program that draws the white outline from mBoarderBuffer; it is initialised and
     * destroyed together with this filter.
     */
    private BoarderFilter mBoarderRender = new BoarderFilter();

    public AbsOpenGLImageFilter(String vertexShader, String fragShader) {
        this.mVertexShader = vertexShader;
        this.mFragmentShader = fragShader;
        // VERTEXT and TEXTURE_COORDINATE are instance fields initialised before this constructor
        // body runs, so they are already filled here even though they are declared further down.
        initBuffers(VERTEXT, TEXTURE_COORDINATE);


    }

    /**
     * Direct native-order buffers at 4 bytes per float let GL read the data, so an 8-float quad
     * takes 32 bytes; put leaves each position at the end, which is why onDraw rewinds to 0 before
     * passing a buffer to GL.
     */
    private void initBuffers(float[] vertex, float[] textureCoor) {
        if (mVertexBuffer != null) {
            mVertexBuffer.clear();
        }
        mVertexBuffer = ByteBuffer.allocateDirect(vertex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(vertex).position();
        if (mTextureCoordinateBuffer != null) {
            mTextureCoordinateBuffer.clear();
        }
        mTextureCoordinateBuffer = ByteBuffer.allocateDirect(textureCoor.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTextureCoordinateBuffer.put(textureCoor).position();
    }

    public float getRotation() {
        return mRotation;
    }

    @Override
    public void init() {
        // Needs a current GL context; the names looked up next must match the shader source, and
        // glGet*Location gives -1 for a name the program lacks.
        mProgram = OpenGLUtils.buildProgram(mVertexShader, mFragmentShader);
        mInputTextureCoordinateLoation = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        mPositionLocation = GLES20.glGetAttribLocation(mProgram, "position");
        mInputTextureLocation = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
        mPositionMatrixLocation = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mTextureMatrixLocation = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
        onInited();
        isInied = true;

        // The outline program is built last, so both programs exist once init returns.
        initBoarderProgram();
    }

    private void initBoarderProgram() {
        mBoarderRender.init();
    }

    @Override
    public int getSourceTexture() {
        return mSourceTexture;
    }

    @Override
    public void setSourceTexture(int texture) {
        mSourceTexture = texture;
    }

    @Override
    public void onDraw(final int textureId, FloatBuffer cubeBuffer,
                       FloatBuffer textureBuffer) {
        // The program must be current before queued tasks run, since glUniform* calls write to
        // whichever program is current.
        GLES20.glUseProgram(mProgram);
        synchronized (mTaskRunOnDraw) {
            while (!mTaskRunOnDraw.isEmpty()) {
                mTaskRunOnDraw.poll().run();
            }
        }
        cubeBuffer.position(0);
        // Two floats per vertex, tightly packed (stride 0), giving x and y in clip space.
        GLES20.glVertexAttribPointer(mPositionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mPositionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mInputTextureCoordinateLoation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mInputTextureCoordinateLoation);
        // Texture unit 0 is bound, and the sampler uniform is set to 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mInputTextureLocation, 0);
        // Starting from identity makes the multiply in buildTranslateMatrix yield exactly the
        // translate-rotate model.
        Matrix.setIdentityM(mMatrixFrame, 0);
        buildTranslateMatrix();
        GLES20.glUniformMatrix4fv(mPositionMatrixLocation, 1, false, mMatrixFrame, 0);
        Matrix.setIdentityM(mMatrixTexture, 0);
        GLES20.glUniformMatrix4fv(mTextureMatrixLocation, 1, false, mMatrixTexture, 0);
        // The subclass hook runs with the program current and attributes set, so it can write
        // per-frame uniforms directly.
        onPreDrawArray();

        // Four vertices as a triangle strip make the quad's two triangles, so the buffers passed
        // in must hold at least 4 vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLocation);
        GLES20.glDisableVertexAttribArray(mInputTextureCoordinateLoation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // After-draw tasks run once the texture is unbound, before the outline pass.
        synchronized (mTaskRunAfterDraw) {
            while (!mTaskRunAfterDraw.isEmpty()) {
                mTaskRunAfterDraw.poll().run();
            }
        }

        // The outline pass reuses the same texture coordinate buffer and needs both
        // setBoarderEnable(true) and an earlier setBoarder call.
        if (mIsBoarderEnable && mBoarderRender != null && mBoarderBuffer != null) {
            mBoarderRender.onDraw(textureId, mBoarderBuffer, textureBuffer);
        }
    }

    public abstract void onPreDrawArray();

    public int getProgram() {
        return mProgram;
    }

    @Override
    public void destroy() {
        GLES20.glDeleteProgram(mProgram);
        mBoarderRender.destroy();
        Log.e("destroy", "abs filter destroied");
    }

    /**
     * Tasks run in insertion order on the next onDraw and are removed as they run, so each queued
     * task runs once.
     */
    public void addTaskRunOnDraw(Runnable task) {
        synchronized (mTaskRunOnDraw) {
            mTaskRunOnDraw.add(task);
        }
    }

    public void addTaskRunAfterDraw(Runnable task) {
        synchronized (mTaskRunAfterDraw) {
            mTaskRunAfterDraw.add(task);
        }
    }

    @Override
    public boolean isInited() {
        return isInied;
    }

    @Override
    public void setSpecIntensity(float degree) {
    }

    /**
     * The value is captured now and written at the next draw; the array setters below capture the
     * array reference, so GL gets whatever the array holds when that draw runs.
     */
    public void setFloat(final int location, final float value) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] arrayValue) {
        addTaskRunOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec3(final int location, final float[] arrayValue) {
        addTaskRunOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec4(final int location, final float[] arrayValue) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatArray(final int location, final float[] arrayValue) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // The count is the array length, so the shader uniform must be a float array at
                // least that long.
                GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setPoint(final int location, final PointF point) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // The point's x and y are read when the task runs, not when setPoint is called.
                float[] vec2 = new float[2];
                vec2[0] = point.x;
                vec2[1] = point.y;
                GLES20.glUniform2fv(location, 1, vec2, 0);
            }
        });
    }

    protected void setUniformMatrix3f(final int location, final float[] matrix) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
            }
        });
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    @Override
    public abstract void onInited();

    public void setRoatation(float degree) {
        mRotation = degree;
    }

    @Override
    public void onViewChange(int width, int height) {


    }

    public void setLomo(boolean isOk) {

    }

    @Override
    public void onTextureSizeChange(int width, int height) {

    }

    /**
     * Linear map of a 0-100 percentage onto start..end: 25 with start 0 and end 2 gives 2*25/100+0
     * = 0.5; values outside 0-100 extrapolate past the ends.
     */
    protected float range(final int percentage, final float start, final float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    @Override
    public void onDraw(int textureId) {
        // Each mapping overwrites the shared vertex and texture buffers before its draw, so after
        // the loop they hold the last mapping's data.
        if (!mTextureMappings.isEmpty()) {
            for (TextureMapping mapping : mTextureMappings) {
                initBuffers(mapping.getVertex(), mapping.getTextureCoordinate());
                onDraw(textureId, mVertexBuffer, mTextureCoordinateBuffer);
            }
        } else {
            onDraw(textureId, mVertexBuffer, mTextureCoordinateBuffer);
        }
    }

    @Override
    public void addVertextAndTextureCoordinate(TextureMapping mapping) {
        // Mappings accumulate until clearTextureMappings runs, and adding the same mapping twice
        // draws it twice.
        mTextureMappings.add(mapping);
    }

    @Override
    public void setDeviceOrientation(int orientation) {
    }

    private void swapArrayIndexValue(float[] array, int src, int des) {
        float value = array[src];
        array[src] = array[des];
        array[des] = value;
    }

    private final float[] TEXTURE_COORDINATE = Arrays.copyOf(TextureRotationUtil.TEXTURE_NO_ROTATION, TextureRotationUtil.TEXTURE_NO_ROTATION.length);
    /**
     * Corners (-1,-1), (1,-1), (-1,1), (1,1) in strip order cover the whole clip space.
     */
    private final float[] VERTEXT = new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f,};

    @Override
    public void setMirrorVertical(boolean isFilp) {
    }

    public void addVertextAndTextureCoordinate(List<TextureMapping> mappings) {
        mTextureMappings.addAll(mappings);
    }

    public void setTranslate(float x, float y, float z) {
        mTranslateX = x;
        mTranslateY = y;
        mTranslateZ = z;
    }

    public void buildTranslateMatrix() {
        if (mCustomMatrix != null) {
            // The clone means later edits to the caller's array only take effect on the next draw.
            mMatrixFrame = mCustomMatrix.clone();
            return;
        }
        final float[] modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, mTranslateX, mTranslateY, mTranslateZ);
        final float[] rotationMatrix = new float[16];
        // Rotating about (0,0,-1) equals rotating by -mRotation about +z; with T * R, each vertex
        // is rotated first and then translated.
        Matrix.setRotateM(rotationMatrix, 0, mRotation, 0, 0, -1);
        float[] translateMatrix = modelMatrix.clone();
        // The clones keep the inputs separate from the output, because Android's Matrix.multiplyMM
        // leaves the result undefined when it overlaps an input.
        Matrix.multiplyMM(modelMatrix, 0, translateMatrix, 0, rotationMatrix, 0);
        float[] frameMatrix = mMatrixFrame.clone();
        Matrix.multiplyMM(mMatrixFrame, 0, frameMatrix, 0, modelMatrix, 0);
    }

    public void setTransformMatrix(float[] mat) {
        mCustomMatrix = mat;
    }

    protected int getPositionHandle() {
        return mPositionLocation;
    }

    @Override
    public void setBoarder(float[] boarder) {
        // Two floats per vertex, so an 8-float outline gives 4 vertices; each call allocates a new
        // buffer that replaces the previous one.
        mBoarderRender.setVertexCount(boarder.length / 2);
        mBoarderBuffer = ByteBuffer.allocateDirect(boarder.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mBoarderBuffer.put(boarder).position();
    }

    /**
     * Outline shaders: position only through uMVPMatrix, and every fragment solid opaque white.
     */
    public static final String BOARDER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            " \n" +
            "uniform mat4 uMVPMatrix;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = uMVPMatrix* position;\n" +
            "}";


    public static final String BOARDER_FRAGMENT_SHADER = "" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = vec4(1.0,1.0,1.0,1.0);\n" +
            "}";

    @Override
    public void setBoarderEnable(boolean enable) {
        mIsBoarderEnable = enable;
    }

    /**
     * onDraw(int) then draws whatever the shared buffers last held: the default quad if no mapping
     * was drawn, otherwise the last mapping drawn.
     */
    protected void clearTextureMappings() {
        mTextureMappings.clear();
    }


}
