/*
 * Subclasses OSSClient only to give the bean its own type; both constructors pass straight
 * through, and the two-argument one supplies a fresh ClientBuilderConfiguration so callers needing
 * no tuning can leave it out.
 */
package co.obbetec.boot.aliyun.oss;

import com.aliyun.oss.ClientBuilderConfiguration;
import com.aliyun.oss.ClientConfiguration;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.common.auth.CredentialsProvider;

/**
 * 阿里云 oss 客户端
 */
public class AliYunOssClient extends OSSClient {

    /**
     * 阿里云 oss 客户端，非 oss 类型依据参数不同实例化的 OSSClient不同做不同处理
     * 此处的继承只是做一个统一的声明，方便辨别
     *
     * @param endpoint 服务的域名
     * @param credsProvider 秘钥对
     * @param config 配置
     */
    public AliYunOssClient(String endpoint, CredentialsProvider credsProvider, ClientConfiguration config) {
        super(endpoint, credsProvider, config);
    }

    public AliYunOssClient(String endpoint, CredentialsProvider credsProvider) {
        super(endpoint, credsProvider, new ClientBuilderConfiguration());
    }
}
