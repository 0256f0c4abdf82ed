/*
 * Builds the single AliYunOssClient bean from AliYunOssProperties, choosing credentials and client
 * configuration by the configured client type. Each branch checks the properties it needs and
 * throws a RuntimeException during bean creation when they are blank, so a bad configuration stops
 * startup instead of failing on first use. The key-pair branches share the checkedOssType helpers,
 * while the role-based branches build their providers through CredentialsProviderFactory.
 */
package co.obbetec.boot.aliyun.oss.config;

import co.obbetec.boot.aliyun.oss.AliYunOssClient;
import co.obbetec.boot.aliyun.oss.enums.AliYunClientTypeEnum;

import com.aliyun.oss.ClientBuilderConfiguration;
import com.aliyun.oss.ClientConfiguration;
import com.aliyun.oss.common.auth.CredentialsProvider;
import com.aliyun.oss.common.auth.CredentialsProviderFactory;
import com.aliyun.oss.common.auth.DefaultCredentialProvider;
import com.aliyuncs.exceptions.ClientException;

import java.lang.reflect.InvocationTargetException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.util.StringUtils;

@EnableConfigurationProperties(AliYunOssProperties.class)
public class AliYunOssConfig {

    /**
     * Injected before aliYunOssClient runs and holds every value the switch branches read.
     */
    @Autowired
    private AliYunOssProperties aliYunOssProperties;

    @Bean
    public AliYunOssClient aliYunOssClient() throws NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException, ClientException {

        // A null client type makes the switch throw NullPointerException, because a Java switch on
        // an enum dereferences the value.
        AliYunClientTypeEnum clientTypeEnum = aliYunOssProperties.getClientType();
        String accessKeyId = aliYunOssProperties.getAccessKeyId();
        String accessKeySecret = aliYunOssProperties.getAccessKeySecret();
        String endpoint = aliYunOssProperties.getEndpoint();

        switch (clientTypeEnum) {
            case OSS:
                CredentialsProvider credsProvider = checkedOssType(accessKeyId, accessKeySecret);
                return new AliYunOssClient(endpoint, credsProvider);
            case IP:
                CredentialsProvider credsIpProvider = checkedOssType(accessKeyId, accessKeySecret);
                ClientConfiguration ipConfig = new ClientBuilderConfiguration();
                // 设置为IP模式
                ipConfig.setSLDEnabled(true);
                return new AliYunOssClient(endpoint, credsIpProvider, ipConfig);
            case CUSTOM_DOMAIN:
                CredentialsProvider credsCustomProvider = checkedOssType(accessKeyId, accessKeySecret);
                ClientConfiguration customDomainConfig = new ClientBuilderConfiguration();
                // 支持自定义域名 CNAME
                customDomainConfig.setSupportCname(true);
                return new AliYunOssClient(endpoint, credsCustomProvider, customDomainConfig);
            case PRIVATE_CLOUD:
                CredentialsProvider credsPrivateCloudProvider = checkedOssType(accessKeyId, accessKeySecret);
                ClientConfiguration privateCloudConfig = new ClientBuilderConfiguration();
                // 是否支持 cname =true 域名 支持 IP:Port
                privateCloudConfig.setSupportCname(false);
                return new AliYunOssClient(endpoint, credsPrivateCloudProvider, privateCloudConfig);
            case STS:
                // STS uses the three-argument check, so a blank security token fails startup just
                // like a blank key.
                CredentialsProvider credsStsProvider = checkedOssType(accessKeyId, accessKeySecret, aliYunOssProperties.getSecurityToken());
                return new AliYunOssClient(endpoint, credsStsProvider);
            case STS_ASSUME_ROLE:
                String region = aliYunOssProperties.getRegion();
                String roleArn = aliYunOssProperties.getRoleArn();
                // Region and roleArn are checked here instead of in checkedOssType; the access key
                // pair goes to the factory without a blank check.
                if (!StringUtils.hasText(region)) {
                    throw new RuntimeException("配置阿里云OSS客户端失败，Region 为空");
                }
                if (!StringUtils.hasText(roleArn)) {
                    throw new RuntimeException("配置阿里云OSS客户端失败，roleArn 为空");
                }
                // This factory call is the source of the declared ClientException; the provider
                // uses the key pair to assume the role rather than signing requests with those
                // keys directly.
                CredentialsProvider assumeRoleProvider = CredentialsProviderFactory.newSTSAssumeRoleSessionCredentialsProvider(region, accessKeyId, accessKeySecret, roleArn);
                return new AliYunOssClient(aliYunOssProperties.getEndpoint(), assumeRoleProvider);
            // Any value not matched by an earlier case also lands here and gets the
            // instance-profile provider built from the RAM role name.
            case ECS_RAM_ROLE:
            default:
                if (!StringUtils.hasText(aliYunOssProperties.getRamRoleName())) {
                    throw new RuntimeException("配置阿里云OSS客户端失败，RamRoleName 为空");
                }
                return new AliYunOssClient(aliYunOssProperties.getEndpoint(), CredentialsProviderFactory.newInstanceProfileCredentialsProvider(aliYunOssProperties.getRamRoleName()));
        }
    }

    /**
     * Validates the long-lived key pair; either part being null, empty or whitespace-only throws
     * before any client is built.
     */
    private CredentialsProvider checkedOssType(String accessKeyId, String accessKeySecret) {
        if (!StringUtils.hasText(accessKeyId) || !StringUtils.hasText(accessKeySecret)) {
            throw new RuntimeException("配置阿里云OSS客户端失败，accessKeyId 为空或者 accessKeySecret 为空");
        }
        return new DefaultCredentialProvider(accessKeyId, accessKeySecret);
    }

    /**
     * Same check plus securityToken for the STS branch; the token is passed to the provider as the
     * third credential.
     */
    private CredentialsProvider checkedOssType(String accessKeyId, String accessKeySecret, String securityToken) {
        if (!StringUtils.hasText(accessKeyId) || !StringUtils.hasText(accessKeySecret) || !StringUtils.hasText(securityToken)) {
            throw new RuntimeException("配置阿里云OSS客户端失败，accessKeyId 为空或者 accessKeySecret 为空或者 securityToken 为空");
        }
        return new DefaultCredentialProvider(accessKeyId, accessKeySecret, securityToken);
    }

}
