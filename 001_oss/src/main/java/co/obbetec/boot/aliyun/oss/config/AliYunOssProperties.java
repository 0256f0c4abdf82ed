/*
 * The settings AliYunOssConfig reads to build the OSS client, bound from the properties under
 * obbetec.aliyun.oss; which of them a client type needs is said in the README.
 */
package co.obbetec.boot.aliyun.oss.config;

import co.obbetec.boot.aliyun.oss.enums.AliYunClientTypeEnum;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 阿里云 oss 配置
 */
@ConfigurationProperties(prefix = "obbetec.aliyun.oss")
public class AliYunOssProperties {

    /**
     * 客户端类型
     */
    private AliYunClientTypeEnum clientType;

    private String accessKeyId;

    private String accessKeySecret;

    /**
     * 服务的域名
     */
    private String endpoint;

    /**
     * STS 临时令牌
     */
    private String securityToken;

    /**
     * STS 角色的地域
     */
    private String region;

    /**
     * STS 角色的 ARN
     */
    private String roleArn;

    /**
     * ECS RAM 角色名
     */
    private String ramRoleName;

    public AliYunClientTypeEnum getClientType() {
        return clientType;
    }

    public void setClientType(AliYunClientTypeEnum clientType) {
        this.clientType = clientType;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRoleArn() {
        return roleArn;
    }

    public void setRoleArn(String roleArn) {
        this.roleArn = roleArn;
    }

    public String getRamRoleName() {
        return ramRoleName;
    }

    public void setRamRoleName(String ramRoleName) {
        this.ramRoleName = ramRoleName;
    }
}
