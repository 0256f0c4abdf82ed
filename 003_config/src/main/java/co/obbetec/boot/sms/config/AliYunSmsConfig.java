/*
 * Builds the Alibaba Cloud SMS asynchronous client bean from AliYunSmsProperties, combining a
 * static credential from the key pair and token with the region, endpoint and connect timeout, and
 * using an HttpClient bean when the context has one.
 */
package co.obbetec.boot.sms.config;

import com.aliyun.auth.credentials.Credential;
import com.aliyun.auth.credentials.provider.StaticCredentialProvider;
import com.aliyun.core.http.HttpClient;
import com.aliyun.sdk.service.dysmsapi20170525.AsyncClient;
import com.aliyun.sdk.service.dysmsapi20170525.DefaultAsyncClientBuilder;

import darabonba.core.client.ClientOverrideConfiguration;

import java.time.Duration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * 阿里云短信客户端
 */
@EnableConfigurationProperties(AliYunSmsProperties.class)
public class AliYunSmsConfig {
    @Autowired
    private AliYunSmsProperties aliYunSmsProperties;
    /**
     * Optional; stays null when no HttpClient bean exists, and the builder then keeps its own
     * default.
     */
    @Autowired(required = false)
    private HttpClient httpClient;

    @Bean
    public AsyncClient asyncClient() {
        // Credentials are read once when the bean is created, so later property changes do not
        // reach this client.
        StaticCredentialProvider provider = StaticCredentialProvider.create(Credential.builder()
                .accessKeyId(aliYunSmsProperties.getAccessKeyId())
                .accessKeySecret(aliYunSmsProperties.getAccessKeySecret())
                .securityToken(aliYunSmsProperties.getSmsToken())
                .build());
        DefaultAsyncClientBuilder builder = AsyncClient.builder()
                .region(aliYunSmsProperties.getRegion()); // Region ID
        if(null != this.httpClient){
            builder.httpClient(this.httpClient);
        }
        // getTimeOut is taken as seconds, so a value of 5 gives a five-second connect timeout.
        return builder.credentialsProvider(provider)
                .overrideConfiguration(
                        ClientOverrideConfiguration.create()
                                .setEndpointOverride(aliYunSmsProperties.getEndpoint())
                                .setConnectTimeout(Duration.ofSeconds(aliYunSmsProperties.getTimeOut()))
                )
                .build();
    }
}
