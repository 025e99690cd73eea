/*
 * The renderer links two threads through one lock: any thread may call writeSample to store a copy
 * of the newest frame under the object's monitor, and the GL thread reads it in onDrawFrame under
 * the same monitor. onSurfaceCreated must run before any draw, because it builds the shader
 * program and the three plane textures that onDrawFrame binds. A frame is uploaded only when
 * frameChanged is set, so repeated draws of the same frame reuse the textures already on the GPU.
 * Each draw then binds the Y, U and V textures to units 0, 1 and 2 and paints one full-surface
 * quad.
 */
package vstc2.nativecaller;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera's YUV420 frames on a GLSurfaceView: writeSample keeps the newest frame, and the
 * GL thread uploads its three planes as textures and turns them into RGB in a shader, stretched
 * over the whole surface.
 */
public class MyRender implements GLSurfaceView.Renderer {

	/**
	 * Passes each vertex position through unchanged and hands its texture coordinate to the
	 * fragment shader.
	 */
	private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "}\n";

	/**
	 * Each plane sits in the red channel of a luminance texture; Y is shifted down by 0.0625 and
	 * scaled, U and V are centred on zero by subtracting 0.5, and the three are mixed linearly
	 * into RGB.
	 */
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "uniform sampler2D yTexture;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "uniform sampler2D vTexture;\n"
			+ "void main() {\n"
			+ "  float y = 1.1643 * (texture2D(yTexture, vTexCoord).r - 0.0625);\n"
			+ "  float u = texture2D(uTexture, vTexCoord).r - 0.5;\n"
			+ "  float v = texture2D(vTexture, vTexCoord).r - 0.5;\n"
			+ "  gl_FragColor = vec4(y + 1.5958 * v, y - 0.39173 * u - 0.8129 * v, y + 2.017 * u, 1.0);\n"
			+ "}\n";

	/** Two triangles over the whole surface: x, y, then the texture's s, t. */
	private static final float[] QUAD = { -1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f };

	/**
	 * Direct and in native byte order, as GL reads vertex data straight from native memory; it
	 * holds 16 floats, 64 bytes.
	 */
	private final FloatBuffer quad;
	/**
	 * Index 0, 1 and 2 hold Y, U and V; each index is also the texture unit and sampler slot the
	 * plane is drawn from.
	 */
	private final int[] textures = new int[3];
	private int program;

	/** The newest frame and its size, set by writeSample, read on the GL thread. */
	private byte[] frame;
	private int frameWidth;
	private int frameHeight;
	private boolean frameChanged;

	/**
	 * setEGLContextClientVersion only takes effect before the view's setRenderer is called, so
	 * this object must be built before it is passed there.
	 */
	public MyRender(GLSurfaceView view) {
		view.setEGLContextClientVersion(2);
		quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		quad.put(QUAD).position(0);
	}

	/**
	 * Keeps a copy of a YUV420 frame (Y, then U, then V, width x height) for the next draw.
	 */
	public void writeSample(byte[] yuv, int width, int height) {
		// A 640x480 frame needs 307200 Y bytes plus 76800 each for U and V, 460800 in all; yuv
		// must hold at least this many bytes or the copy throws.
		int size = width * height * 3 / 2;
		synchronized (this) {
			// The buffer is reused while the size stays the same and replaced only when the
			// resolution changes.
			if (frame == null || frame.length != size) {
				frame = new byte[size];
			}
			// Copying lets the caller reuse its own array as soon as this returns.
			System.arraycopy(yuv, 0, frame, 0, size);
			frameWidth = width;
			frameHeight = height;
			frameChanged = true;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Runs on the GL thread each time a context is created, so the program and textures are
		// rebuilt whenever an earlier context is lost.
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		GLES20.glGenTextures(3, textures, 0);
		for (int texture : textures) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			// Linear filtering with no mipmaps and edge clamping, which GLES 2.0 requires for
			// textures whose sides are not powers of two.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
		// Rows are packed with no padding; a 350-pixel-wide frame has chroma rows of 175 bytes,
		// which the default 4-byte alignment would misread.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		synchronized (this) {
			// new textures hold nothing yet
			frameChanged = frame != null;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Clearing first leaves the surface black until the first frame arrives.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// The lock stays held through the uploads so writeSample cannot swap or resize frame while
		// GL reads it; writeSample waits until they finish.
		synchronized (this) {
			if (frame == null) {
				return;
			}
			if (frameChanged) {
				// For 640x480, Y starts at 0, U at 307200 and V at 384000, each chroma plane being
				// 320x240.
				int ySize = frameWidth * frameHeight;
				upload(0, 0, frameWidth, frameHeight);
				upload(1, ySize, frameWidth / 2, frameHeight / 2);
				upload(2, ySize + ySize / 4, frameWidth / 2, frameHeight / 2);
				frameChanged = false;
			}
		}
		GLES20.glUseProgram(program);
		String[] samplers = { "yTexture", "uTexture", "vTexture" };
		for (int i = 0; i < 3; i++) {
			// Unit i gets texture i, and the sampler named for that plane is pointed at unit i.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			GLES20.glUniform1i(GLES20.glGetUniformLocation(program, samplers[i]), i);
		}
		int position = GLES20.glGetAttribLocation(program, "aPosition");
		int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
		quad.position(0);
		// Vertices are 4 interleaved floats, a 16-byte stride; the position is the first two, the
		// texture coordinate begins two floats in.
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
		GLES20.glEnableVertexAttribArray(position);
		quad.position(2);
		GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
		GLES20.glEnableVertexAttribArray(texCoord);
		// Four strip vertices make the two triangles; the bottom-left corner samples t = 1, so the
		// frame's first row ends up at the top of the screen.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/** One plane of the current frame into its luminance texture. */
	private void upload(int plane, int offset, int width, int height) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + plane);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[plane]);
		// The slice starts at the plane's first byte and holds width x height bytes, one luminance
		// texel each.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame, offset, width * height).slice());
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}
}
