/*
 * Maps OSS error code strings to a Chinese message and an HTTP status. Lookups scan all constants
 * for an exact, case-sensitive code match. A blank code throws BizException, and any unmatched
 * code falls back to INTERNAL_ERROR, so callers always get a constant back.
 */
package co.obbetec.boot.aliyun.oss.enums;

import co.obbetec.common.exception.BizException;

import org.springframework.util.StringUtils;

public enum AliYunOssErrorCodeEnum {

    /**
     * Each constant holds code, message and HTTP status in that order; many codes share a status,
     * so the status alone cannot identify a constant.
     */
    ACCESS_DENIED("AccessDenied", "拒绝访问", 403),
    BUCKET_ALREADY_EXISTS("BucketAlreadyExists", "存储空间已经存在", 409),
    BUCKET_NOT_EMPTY("BucketNotEmpty", "存储空间非空", 409),
    ENTITY_TOO_LARGE("EntityTooLarge", "实体过大", 400),
    ENTITY_TOO_SMALL("EntityTooSmall", "实体过小", 400),
    FILE_GROUP_TOO_LARGE("FileGroupTooLarge", "文件组过大", 400),
    FILE_PART_NOT_EXIST("FilePartNotExist", "文件分片不存在", 400),
    FILE_PART_STALE("FilePartStale", "文件分片过时", 400),
    INVALID_ARGUMENT("InvalidArgument", "参数格式错误", 400),
    INVALID_ACCESS_KEY_ID("InvalidAccessKeyId", "AccessKeyId不存在", 403),
    INVALID_BUCKET_NAME("InvalidBucketName", "无效的存储空间名称", 400),
    INVALID_DIGEST("InvalidDigest", "无效的摘要", 400),
    INVALID_OBJECT_NAME("InvalidObjectName", "无效的文件名称", 400),
    INVALID_PART("InvalidPart", "无效的分片", 400),
    INVALID_PART_ORDER("InvalidPartOrder", "无效的分片顺序", 400),
    INVALID_TARGET_BUCKET_FOR_LOGGING("InvalidTargetBucketForLogging", "Logging操作中有无效的目标存储空间", 400),
    INTERNAL_ERROR("InternalError", "OSS内部错误", 500),
    MALFORMED_XML("MalformedXML", "XML格式非法", 400),
    METHOD_NOT_ALLOWED("MethodNotAllowed", "不支持的方法", 405),
    MISSING_ARGUMENT("MissingArgument", "缺少参数", 411),
    MISSING_CONTENT_LENGTH("MissingContentLength", "缺少内容长度", 411),
    NO_SUCH_BUCKET("NoSuchBucket", "存储空间不存在", 404),
    NO_SUCH_KEY("NoSuchKey", "文件不存在", 404),
    NO_SUCH_UPLOAD("NoSuchUpload", "分片上传ID不存在", 404),
    NOT_IMPLEMENTED("NotImplemented", "无法处理的方法", 501),
    PRECONDITION_FAILED("PreconditionFailed", "预处理错误", 412),
    REQUEST_TIME_TOO_SKEWED("RequestTimeTooSkewed", "客户端本地时间和OSS服务器时间相差超过15分钟", 403),
    REQUEST_TIMEOUT("RequestTimeout", "请求超时", 400),
    SIGNATURE_DOES_NOT_MATCH("SignatureDoesNotMatch", "签名错误", 403),
    INVALID_ENCRYPTION_ALGORITHM_ERROR("InvalidEncryptionAlgorithmError", "指定的熵编码加密算法错误", 400);

    private final String code;
    private final String message;
    private final int httpStatus;

    /**
     * Linear scan over values(), which returns a new array on each call. Example: "NoSuchKey"
     * returns NO_SUCH_KEY, while "nosuchkey" matches nothing and returns INTERNAL_ERROR.
     */
    public static AliYunOssErrorCodeEnum getErrorCodeEnumByCode(String code) {

        if (!StringUtils.hasText(code)) {
            throw new BizException("获取阿里云OSS错误码枚举失败。错误码为空");
        }

        for (AliYunOssErrorCodeEnum value : AliYunOssErrorCodeEnum.values()) {
            if (value.getCode().equals(code)) {
                return value;
            }
        }

        // Unknown codes are reported as an OSS internal error with status 500 instead of null.
        return INTERNAL_ERROR;
    }

    /**
     * Inherits both lookup rules: blank codes throw, and unknown codes yield the INTERNAL_ERROR
     * message.
     */
    public static String getErrorMessageByCode(String code) {
        return getErrorCodeEnumByCode(code).getMessage();
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    /**
     * Enum constructors are implicitly private; the final fields are set once per constant.
     */
    AliYunOssErrorCodeEnum(final String code, final String message, final int httpStatus) {
        this.code = code;
        this.message = message;
        this.httpStatus = httpStatus;
    }
}
