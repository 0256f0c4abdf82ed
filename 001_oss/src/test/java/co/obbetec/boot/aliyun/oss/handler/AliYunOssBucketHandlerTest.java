/*
 * Drives the auto-configured AliYunOssBucketHandler against an in-process OssStubServer on a free
 * loopback port. It covers creating, listing, existence, location, stat, resource group and
 * delete, and checks how failures turn into BizException. The stub starts once for the class and
 * keeps every bucket until it stops. That is why each test uses its own bucket names and why list
 * checks allow other tests' buckets.
 */
package co.obbetec.boot.aliyun.oss.handler;

import co.obbetec.boot.aliyun.oss.OssTestApplication;
import co.obbetec.common.exception.BizException;
import co.obbetec.stubs.OssStubServer;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.model.Bucket;
import com.aliyun.oss.model.BucketInfo;
import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.DataRedundancyType;
import com.aliyun.oss.model.StorageClass;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest(properties = {"obbetec.aliyun.oss.client-type=OSS",
        "obbetec.aliyun.oss.access-key-id=test-key-id", "obbetec.aliyun.oss.access-key-secret=test-key-secret"})
class AliYunOssBucketHandlerTest {

    // Static because the @BeforeAll, @AfterAll and @DynamicPropertySource methods that use them
    // are static.
    private static OssStubServer stub;
    private static int port;

    @Autowired
    private AliYunOssBucketHandler handler;

    @BeforeAll
    static void startStub() throws IOException {
        // Port 0 lets the system pick a free port, and start() returns the one actually bound.
        stub = new OssStubServer(0);
        port = stub.start();
    }

    @AfterAll
    static void stopStub() {
        stub.stop();
    }

    @DynamicPropertySource
    static void endpoint(DynamicPropertyRegistry registry) {
        // The supplier reads port only when the property is resolved while the context starts,
        // after startStub has set it; reading it at registration could give 0.
        registry.add("obbetec.aliyun.oss.endpoint", () -> "http://127.0.0.1:" + port);
    }

    private static List<String> names(List<Bucket> buckets) {
        return buckets.stream().map(Bucket::getName).toList();
    }

    @Test
    void createsBucketsByNameAndWithOptions() {
        // No storage class or ACL is given, and the result matches the stub's defaults of Standard
        // and private.
        assertThat(handler.create("create-plain").getName()).isEqualTo("create-plain");
        BucketInfo plain = handler.getBucketInfo("create-plain");
        assertThat(plain.getBucket().getStorageClass()).isEqualTo(StorageClass.Standard);
        assertThat(plain.getCannedACL()).isEqualTo(CannedAccessControlList.Private);

        // The stub takes storage class and redundancy from the request's XML body and the ACL from
        // the x-oss-acl header, so the checks below show the handler sends each one there.
        handler.create("create-options", StorageClass.IA, DataRedundancyType.ZRS, CannedAccessControlList.PublicRead);
        BucketInfo info = handler.getBucketInfo("create-options");
        assertThat(info.getBucket().getName()).isEqualTo("create-options");
        assertThat(info.getBucket().getStorageClass()).isEqualTo(StorageClass.IA);
        assertThat(info.getDataRedundancyType()).isEqualTo(DataRedundancyType.ZRS);
        assertThat(info.getCannedACL()).isEqualTo(CannedAccessControlList.PublicRead);
    }

    @Test
    void listsAllByPrefixByMarkerAndByMaxKeys() {
        handler.create("list-a");
        handler.create("list-b");
        handler.create("list-c");
        // Uses contains because buckets from other tests are listed too.
        assertThat(names(handler.listBuckets())).contains("list-a", "list-b", "list-c");
        // Exact order holds because the stub lists in name order and no other test's bucket starts
        // with "list-".
        assertThat(names(handler.listBucketsByPrefix("list-"))).containsExactly("list-a", "list-b", "list-c");
        // The marker is exclusive: only names after "list-b", such as "list-c", come back.
        assertThat(names(handler.listBucketsByMarker("list-b"))).contains("list-c").doesNotContain("list-a", "list-b");
        assertThat(handler.listBucketsByMaxKey(2)).hasSize(2);
        // A larger limit must not be cut down to two.
        assertThat(handler.listBucketsByMaxKey(501)).hasSizeGreaterThan(2);
        // A prefix of one space would match no name at the stub, so getting all three shows the
        // handler drops a blank prefix.
        assertThat(names(handler.listBucketsByPrefix(" "))).contains("list-a", "list-b", "list-c");
    }

    @Test
    void tellsWhetherBucketExists() {
        handler.create("exists-yes");
        assertThat(handler.hasByBucketName("exists-yes")).isTrue();
        assertThat(handler.hasByBucketName("exists-no")).isFalse();
        // A blank name gives false instead of throwing, unlike getBucketInfo(" ") below.
        assertThat(handler.hasByBucketName(" ")).isFalse();
    }

    @Test
    void readsLocationAndStat() {
        handler.create("read-me");
        // The stub reports this one region for every bucket.
        assertThat(handler.getBucketLocation("read-me")).isEqualTo("oss-cn-hangzhou");
        // The stub always reports zero objects.
        assertThat(handler.getBucketStat("read-me").getObjectCount()).isZero();
    }

    @Test
    void setsAndReadsResourceGroup() {
        handler.create("group-me");
        handler.setBucketResourceGroup("group-me", "rg-test");
        assertThat(handler.getBucketResourceGroup("group-me").getResourceGroupId()).isEqualTo("rg-test");
        // Both routes give the ID set just above.
        assertThat(handler.getResourceGroupId("group-me")).isEqualTo("rg-test");
    }

    @Test
    void deletesBucket() {
        handler.create("delete-me");
        handler.deletedBucket("delete-me");
        assertThat(handler.hasByBucketName("delete-me")).isFalse();
    }

    @Test
    void mapsFailuresToBizException() {
        // The stub's 404 NoSuchBucket turns into this message, and the OSSException is kept as the
        // cause.
        assertThatThrownBy(() -> handler.getBucketLocation("missing-bucket")).isInstanceOf(BizException.class)
                .hasMessage("存储空间不存在").hasCauseInstanceOf(OSSException.class);
        handler.create("twice");
        // The second create gets the stub's 409 BucketAlreadyExists.
        assertThatThrownBy(() -> handler.create("twice")).isInstanceOf(BizException.class)
                .hasMessage("存储空间已经存在").hasCauseInstanceOf(OSSException.class);
        // A blank name is rejected before any request is made, so there is no cause.
        assertThatThrownBy(() -> handler.getBucketInfo(" ")).isInstanceOf(BizException.class)
                .hasMessage("参数格式错误").hasNoCause();
    }

    @Test
    void mapsClientFailureToBizException() throws IOException {
        // Binding port 0 and closing the socket gives a port nothing listens on, so the request is
        // refused and ends in a ClientException.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This uses its own context because the shared test context points at the stub.
        new ApplicationContextRunner().withUserConfiguration(OssTestApplication.class)
                .withPropertyValues("obbetec.aliyun.oss.client-type=OSS", "obbetec.aliyun.oss.access-key-id=test-key-id",
                        "obbetec.aliyun.oss.access-key-secret=test-key-secret",
                        "obbetec.aliyun.oss.endpoint=http://127.0.0.1:" + closedPort)
                .run(context -> assertThatThrownBy(() -> context.getBean(AliYunOssBucketHandler.class).listBuckets())
                        .isInstanceOf(BizException.class).hasMessage("OSS内部错误").hasCauseInstanceOf(ClientException.class));
    }
}
