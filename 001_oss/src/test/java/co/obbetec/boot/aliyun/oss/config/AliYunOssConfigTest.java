/*
 * Starts the OSS auto-configuration through OssTestApplication in a fresh context for each case,
 * with a shared endpoint and key pair, and checks which client each client-type builds and which
 * blank setting stops start-up with which message. client() starts a context, takes the
 * AliYunOssClient out and checks that the bucket handler holds that same instance.
 * assertStartUpFails() looks at the root cause of a failed start.
 */
package co.obbetec.boot.aliyun.oss.config;

import co.obbetec.boot.aliyun.oss.AliYunOssClient;
import co.obbetec.boot.aliyun.oss.OssTestApplication;
import co.obbetec.boot.aliyun.oss.handler.AliYunOssBucketHandler;

import com.aliyun.oss.common.auth.InstanceProfileCredentialsProvider;
import com.aliyun.oss.common.auth.STSAssumeRoleSessionCredentialsProvider;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import static org.assertj.core.api.Assertions.assertThat;

class AliYunOssConfigTest {

    /**
     * ApplicationContextRunner is immutable, so each withPropertyValues call below makes a new
     * runner on top of these base values and leaves them unchanged for the other cases.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(OssTestApplication.class)
            .withPropertyValues("obbetec.aliyun.oss.endpoint=http://oss.example.invalid",
                    "obbetec.aliyun.oss.access-key-id=test-key-id", "obbetec.aliyun.oss.access-key-secret=test-key-secret");

    /**
     * The one-element array carries the bean out of the lambda, which cannot assign a local
     * variable; the callers only read its credentials and configuration after the context has
     * closed.
     */
    private AliYunOssClient client(String... properties) {
        AliYunOssClient[] client = new AliYunOssClient[1];
        runner.withPropertyValues(properties).run(context -> {
            client[0] = context.getBean(AliYunOssClient.class);
            // AssertJ reads the handler's field by the name aliYunOssClient, so renaming that
            // field breaks this check.
            assertThat(context.getBean(AliYunOssBucketHandler.class)).extracting("aliYunOssClient").isSameAs(client[0]);
        });
        return client[0];
    }

    /**
     * Only the branch-specific part is passed, because the fixed prefix is added here; rootCause()
     * looks past the bean-creation exceptions that Spring wraps around it.
     */
    private void assertStartUpFails(String message, String... properties) {
        runner.withPropertyValues(properties).run(context ->
                assertThat(context.getStartupFailure()).rootCause().hasMessage("配置阿里云OSS客户端失败，" + message));
    }

    @Test
    void keyPairClientTypesBuildClientsWithTheirSettings() {
        AliYunOssClient oss = client("obbetec.aliyun.oss.client-type=OSS");
        assertThat(oss.getCredentialsProvider().getCredentials().getAccessKeyId()).isEqualTo("test-key-id");
        assertThat(oss.getCredentialsProvider().getCredentials().getSecretAccessKey()).isEqualTo("test-key-secret");
        assertThat(oss.getClientConfiguration().isSLDEnabled()).isFalse();
        // IP differs from OSS here only in turning on SLD mode.
        assertThat(client("obbetec.aliyun.oss.client-type=IP").getClientConfiguration().isSLDEnabled()).isTrue();
        assertThat(client("obbetec.aliyun.oss.client-type=CUSTOM_DOMAIN").getClientConfiguration().isSupportCname()).isTrue();
        assertThat(client("obbetec.aliyun.oss.client-type=PRIVATE_CLOUD").getClientConfiguration().isSupportCname()).isFalse();
        // STS uses the base key pair and also needs security-token; here the token shows up in the
        // credentials.
        assertThat(client("obbetec.aliyun.oss.client-type=STS", "obbetec.aliyun.oss.security-token=test-token")
                .getCredentialsProvider().getCredentials().getSecurityToken()).isEqualTo("test-token");
    }

    @Test
    void roleClientTypesBuildTheirProviders() {
        assertThat(client("obbetec.aliyun.oss.client-type=STS_ASSUME_ROLE", "obbetec.aliyun.oss.region=cn-hangzhou",
                "obbetec.aliyun.oss.role-arn=acs:ram::1:role/test").getCredentialsProvider())
                .isInstanceOf(STSAssumeRoleSessionCredentialsProvider.class);
        // The base key pair is still set here, but ECS_RAM_ROLE still gets an instance-profile
        // provider.
        assertThat(client("obbetec.aliyun.oss.client-type=ECS_RAM_ROLE", "obbetec.aliyun.oss.ram-role-name=test-role")
                .getCredentialsProvider()).isInstanceOf(InstanceProfileCredentialsProvider.class);
    }

    @Test
    void blankRequiredPropertyStopsStartUpWithItsBranchMessage() {
        // The secret is a single space and still fails, so the check treats a blank value like a
        // missing one; the message names both keys even though only one is blank.
        assertStartUpFails("accessKeyId 为空或者 accessKeySecret 为空",
                "obbetec.aliyun.oss.client-type=IP", "obbetec.aliyun.oss.access-key-secret= ");
        // STS has the base key pair but no token, and the message lists all three keys.
        assertStartUpFails("accessKeyId 为空或者 accessKeySecret 为空或者 securityToken 为空",
                "obbetec.aliyun.oss.client-type=STS");
        // STS_ASSUME_ROLE needs both region and role-arn, and each of the next two cases leaves
        // one out.
        assertStartUpFails("Region 为空", "obbetec.aliyun.oss.client-type=STS_ASSUME_ROLE",
                "obbetec.aliyun.oss.role-arn=acs:ram::1:role/test");
        assertStartUpFails("roleArn 为空", "obbetec.aliyun.oss.client-type=STS_ASSUME_ROLE",
                "obbetec.aliyun.oss.region=cn-hangzhou");
        assertStartUpFails("RamRoleName 为空", "obbetec.aliyun.oss.client-type=ECS_RAM_ROLE");
    }
}
