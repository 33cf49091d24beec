/*
 * A multipart request body that counts bytes as they are written, hands the running total to a
 * listener, and can be switched to refuse writing. writeTo wraps the outgoing stream in a
 * ProgressOutputStream, so every write passes through the counter.
 */
package com.sysavik.speed.network.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class MultipartEntityWithProgress extends MultipartEntity {

	public static final String tag = "CustomMultiPartEntity";

	private final ProgressListener listener;

	private boolean running = true;

	public MultipartEntityWithProgress(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public MultipartEntityWithProgress(final HttpMultipartMode mode,
			final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	public MultipartEntityWithProgress(final HttpMultipartMode mode,
			final String boundary, final Charset charset,
			final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	/**
	 * The flag is only checked at the start of writeTo, so a write already under way runs to its
	 * end.
	 */
	public void stop() {
		this.running = false;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		if (!running) {
			throw new IOException("已被暂停");
		}
		super.writeTo(new ProgressOutputStream(outstream, this.listener));
	}

	/**
	 * 写数据的进度监听类
	 */
	public static class ProgressOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		/**
		 * Starts at 0 for each wrapped stream and counts multipart framing as well as part
		 * contents.
		 */
		private long bytesWritten;

		public ProgressOutputStream(final OutputStream out,
				final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.bytesWritten = 0;
		}

		@Override
		public void write(final int b) throws IOException {
			this.out.write(b);
			this.bytesWritten++;
			// The listener runs on the writing thread after every single byte.
			this.listener.onProgress(this.bytesWritten);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			this.out.write(b, off, len);
			this.bytesWritten += len;
			this.listener.onProgress(this.bytesWritten);
		}

	}

	/**
	 * 写数据的进度监听接口
	 */
	public interface ProgressListener {
		void onProgress(long bytes);
	}

}
