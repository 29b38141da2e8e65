package cn.fj.ty.daixe.widget.interfaces;

/**
 * Request handed to VerifyCodeTextView along with its verify code; VerifyCodeTextView stores it
 * and calls nothing on it.
 */
public interface VerifyCodeRequest {
}
