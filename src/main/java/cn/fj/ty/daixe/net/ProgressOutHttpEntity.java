/*
 * Reports upload progress for an HTTP entity: writeTo gives the wrapped entity a
 * CountingOutputStream that forwards every byte to the real stream and then calls the
 * ProgressListener with the running byte count and the entity's content length.
 */
package cn.fj.ty.daixe.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressOutHttpEntity extends HttpEntityWrapper {
	private ProgressListener listener;

	public ProgressOutHttpEntity(final HttpEntity wrapped,
                                 final ProgressListener listener) {
		super(wrapped);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream out) throws IOException {
		// An out that is already a CountingOutputStream is passed through so bytes are not counted
		// twice; otherwise a fresh counter starts at zero for this writeTo call.
		wrappedEntity.writeTo(out instanceof CountingOutputStream ? out
				: new CountingOutputStream(out, listener, getContentLength()));
	}


	public class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;
		private long allBytes;
		private int onceByte;

		CountingOutputStream(final OutputStream out,
				final ProgressListener listener,long allBytes) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
			this.allBytes = allBytes;
			this.onceByte = 1 * 1024;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			int offs = 0;
			// Writes the len bytes from off in chunks of onceByte, reporting progress after each chunk
			double uploadCount=Math.ceil(len/(double)onceByte);
			// For len 2500 and onceByte 1024 the loop runs 3 times, writing 1024, 1024 and 452
			// bytes with a report after each; len 0 writes and reports nothing.
			for(int i=0;i<uploadCount;i++){
					offs = i*onceByte;
					out.write(b, off + offs, Math.min(onceByte, len - offs));
					transferred += Math.min(onceByte, len - offs);
					listener.transferred(transferred,allBytes);
			}
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred,allBytes);
		}
	}

	/**
	 * 上传进度回调
	 * 
	 */
	public static interface ProgressListener {
		void transferred(long num,long allBytes);
	}
}
