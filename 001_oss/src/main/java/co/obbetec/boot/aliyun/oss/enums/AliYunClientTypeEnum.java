/*
 * Lists the client types AliYunOssConfig switches on to pick credentials and client settings;
 * ECS_RAM_ROLE is also that switch's fallback.
 */
package co.obbetec.boot.aliyun.oss.enums;

public enum AliYunClientTypeEnum {

    /**
     * OSS域名
     */
    OSS,

    /**
     * 自定义域名
     */
    CUSTOM_DOMAIN,

    /**
     * IP域名
     */
    IP,

    /**
     * STS，通过临时令牌访问
     */
    STS,

    /**
     * STS 角色
     */
    STS_ASSUME_ROLE,

    /**
     * ECS RAM 角色
     */
    ECS_RAM_ROLE,

    /**
     * 私有云
     */
    PRIVATE_CLOUD,
}
