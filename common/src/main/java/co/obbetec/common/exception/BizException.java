/*
 * Unchecked business exception: the starters throw it with a readable message, keeping the
 * underlying failure as its cause where there is one.
 */
package co.obbetec.common.exception;

/**
 * 业务异常
 */
public class BizException extends RuntimeException {

    public BizException(String message) {
        super(message);
    }

    public BizException(String message, Throwable cause) {
        super(message, cause);
    }
}
