/*
 * Checks both lookups: an exact code gives its constant and its message, a code with no match
 * falls back to INTERNAL_ERROR, and a blank or null code throws BizException instead.
 */
package co.obbetec.boot.aliyun.oss.enums;

import co.obbetec.common.exception.BizException;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class AliYunOssErrorCodeEnumTest {

    @Test
    void lookupsMapKnownUnknownAndBlankCodes() {
        assertThat(AliYunOssErrorCodeEnum.getErrorCodeEnumByCode("NoSuchKey")).isEqualTo(AliYunOssErrorCodeEnum.NO_SUCH_KEY);
        assertThat(AliYunOssErrorCodeEnum.getErrorMessageByCode("NoSuchKey")).isEqualTo("文件不存在");
        // The lowercase form falls back, so the match is case-sensitive.
        assertThat(AliYunOssErrorCodeEnum.getErrorCodeEnumByCode("nosuchkey")).isEqualTo(AliYunOssErrorCodeEnum.INTERNAL_ERROR);
        assertThat(AliYunOssErrorCodeEnum.getErrorMessageByCode("Unknown")).isEqualTo("OSS内部错误");
        assertThatThrownBy(() -> AliYunOssErrorCodeEnum.getErrorCodeEnumByCode(" ")).isInstanceOf(BizException.class);
        assertThatThrownBy(() -> AliYunOssErrorCodeEnum.getErrorMessageByCode(null)).isInstanceOf(BizException.class);
    }
}
