/*
 * Wraps bucket-level operations on the Alibaba Cloud OSS client behind one Spring-injected client
 * field: create, list, existence check, location, info, storage stats, resource group and delete.
 * Each public method first checks its name argument, then makes a single client call inside a try
 * block. That block turns OSSException and ClientException into BizException, carrying a message
 * looked up from the SDK error code and keeping the original exception as its cause. Overloads and
 * filtered listings fall back to simpler variants, so create(String) and blank or out-of-range
 * list filters end up in the same client calls as the full versions.
 */
package co.obbetec.boot.aliyun.oss.handler;

import co.obbetec.boot.aliyun.oss.AliYunOssClient;
import co.obbetec.boot.aliyun.oss.enums.AliYunOssErrorCodeEnum;
import co.obbetec.common.exception.BizException;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.model.Bucket;
import com.aliyun.oss.model.BucketInfo;
import com.aliyun.oss.model.BucketList;
import com.aliyun.oss.model.BucketStat;
import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.CreateBucketRequest;
import com.aliyun.oss.model.DataRedundancyType;
import com.aliyun.oss.model.GetBucketResourceGroupResult;
import com.aliyun.oss.model.ListBucketsRequest;
import com.aliyun.oss.model.SetBucketResourceGroupRequest;
import com.aliyun.oss.model.StorageClass;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * 创建Bucket、列举Bucket等
 *
 */
public class AliYunOssBucketHandler {
    /**
     * Used only for the blank-argument errors; client failures are rethrown without being logged
     * here.
     */
    private static final Logger log = LoggerFactory.getLogger(AliYunOssBucketHandler.class);
    /**
     * Shared by every method and never reassigned. Injection needs this handler to be a
     * Spring-managed bean; otherwise the field stays null, and any call that reaches the client
     * fails with a NullPointerException.
     */
    @Autowired
    private AliYunOssClient aliYunOssClient;

    /**
     * 创建Bucket
     *
     * @param bucketName            bucketName, Bucket名称 必传
     * @param storageClass          StorageClass 存储类型
     * @param dataRedundancyType    数据容灾类型
     * @param cannedAccessControlList ACL 访问权限
     * @return Bucket
     */
    public Bucket create(String bucketName, StorageClass storageClass,
                         DataRedundancyType dataRedundancyType, CannedAccessControlList cannedAccessControlList) {
        try {
            // Unlike the methods further down, no blank-name check runs here, so the name goes to
            // the client exactly as given.
            CreateBucketRequest createBucketRequest = new CreateBucketRequest(bucketName);
            // Each optional setting is applied only when non-null, so a null leaves the request's
            // own default in place; create(String) relies on this by passing three nulls.
            if (null != storageClass) {
                createBucketRequest.setStorageClass(storageClass);
            }
            if (null != dataRedundancyType) {
                createBucketRequest.setDataRedundancyType(dataRedundancyType);
            }
            if (null != cannedAccessControlList) {
                createBucketRequest.setCannedACL(cannedAccessControlList);
            }
            return aliYunOssClient.createBucket(createBucketRequest);
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }

    /**
     * 创建Bucket
     *
     * @param bucketName bucketName, Bucket名称 必传
     * @return Bucket
     */
    public Bucket create(String bucketName) {
        // Convenience overload; the three nulls skip every optional setter, so the bucket gets the
        // request's defaults for storage class, redundancy and ACL.
        return create(bucketName, null, null, null);
    }

    /**
     * 列举Bucket
     *
     * @return Bucket集合
     */
    public List<Bucket> listBuckets() {
        try {
            // Unfiltered listing; it is also the fallback for the three filtered variants below
            // when their filter is missing or out of range.
            return aliYunOssClient.listBuckets();
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }

    /**
     * 列举Bucket
     *
     * @param prefix 前缀
     * @return Bucket集合
     */
    public List<Bucket> listBucketsByPrefix(String prefix) {
        // StringUtils.hasText is false for null, empty and whitespace-only strings, so a prefix of
        // "  " lists all buckets instead of sending a blank filter.
        if (!StringUtils.hasText(prefix)) {
            return listBuckets();
        }
        try {
            ListBucketsRequest listBucketsRequest = new ListBucketsRequest();
            listBucketsRequest.setPrefix(prefix);
            // Only the prefix is set on this request; marker and max keys are left unset.
            BucketList bucketList = aliYunOssClient.listBuckets(listBucketsRequest);
            // A null result becomes an empty list, so callers can iterate without a null check;
            // the list inside a non-null result is returned as is.
            if (null == bucketList) {
                return Collections.emptyList();
            }
            return bucketList.getBucketList();
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }

    /**
     * 列举Bucket
     *
     * @param marker 起始位置
     * @return Bucket集合
     */
    public List<Bucket> listBucketsByMarker(String marker) {
        // Same fallback as the prefix variant: a blank marker lists every bucket from the
        // beginning.
        if (!StringUtils.hasText(marker)) {
            return listBuckets();
        }
        try {
            ListBucketsRequest listBucketsRequest = new ListBucketsRequest();
            listBucketsRequest.setMarker(marker);
            // Only the bucket list is taken from the result; the other fields of the BucketList
            // are not passed back to the caller.
            BucketList bucketList = aliYunOssClient.listBuckets(listBucketsRequest);
            if (null == bucketList) {
                return Collections.emptyList();
            }
            return bucketList.getBucketList();
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }

    /**
     * 列举Bucket
     *
     * @param maxKeys 将要返回的Bucket的数量(1 到 500，否则列举全部)
     * @return Bucket集合
     */
    public List<Bucket> listBucketsByMaxKey(Integer maxKeys) {
        // The accepted range is 1 to 500 inclusive, and anything else, including null, lists all
        // buckets instead of failing. For example, 0 or 501 fall back to listBuckets(), while 500
        // sends a request with max keys set to 500.
        if (null == maxKeys || maxKeys <= 0 || maxKeys > 500) {
            return listBuckets();
        }
        try {
            ListBucketsRequest listBucketsRequest = new ListBucketsRequest();
            listBucketsRequest.setMaxKeys(maxKeys);
            BucketList bucketList = aliYunOssClient.listBuckets(listBucketsRequest);
            // Same null guard as the other filtered listings, giving an empty list instead of
            // null.
            if (null == bucketList) {
                return Collections.emptyList();
            }
            return bucketList.getBucketList();
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }

    /**
     * 根据Bucket名判断Bucket是否存在
     *
     * @param bucketName Bucket名称
     * @return true存在，false不存在
     */
    public boolean hasByBucketName(String bucketName) {
        // Unlike the getters below, a blank name is answered with false without contacting the
        // service, instead of throwing.
        if (!StringUtils.hasText(bucketName)) {
            return false;
        }
        try {
            // Errors during the check surface as BizException rather than as false, so a false
            // return means the client itself reported the bucket as absent.
            return aliYunOssClient.doesBucketExist(bucketName);
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }

    /**
     * 获取bucket 地域
     *
     * @param bucketName Bucket名称
     * @return bucket 地域
     */
    public String getBucketLocation(String bucketName) {
        // Blank names are rejected before any client call: the handler logs at error level and
        // throws with the INVALID_ARGUMENT message, with no cause attached.
        if (!StringUtils.hasText(bucketName)) {
            log.error("获取bucket 地域错误，bucketName 为空");
            throw new BizException(AliYunOssErrorCodeEnum.INVALID_ARGUMENT.getMessage());
        }
        try {
            return aliYunOssClient.getBucketLocation(bucketName);
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }

    /**
     * 获取bucket信息
     *
     * @param bucketName Bucket名称
     * @return BucketInfo
     */
    public BucketInfo getBucketInfo(String bucketName) {
        // Same blank-name guard as getBucketLocation, run before the client is touched.
        if (!StringUtils.hasText(bucketName)) {
            log.error("获取bucket 信息，bucketName 为空");
            throw new BizException(AliYunOssErrorCodeEnum.INVALID_ARGUMENT.getMessage());
        }
        try {
            return aliYunOssClient.getBucketInfo(bucketName);
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }

    /**
     * 获取bucket 存储空间的存储容量
     *
     * @param bucketName Bucket名称
     * @return bucket 存储空间的存储容量
     */
    public BucketStat getBucketStat(String bucketName) {
        // Same guard; the returned BucketStat is passed straight through from the client without a
        // null check.
        if (!StringUtils.hasText(bucketName)) {
            log.error("获取bucket 存储空间的存储容量，bucketName 为空");
            throw new BizException(AliYunOssErrorCodeEnum.INVALID_ARGUMENT.getMessage());
        }
        try {
            return aliYunOssClient.getBucketStat(bucketName);
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }

    /**
     * 配置Bucket所属资源组
     *
     * @param bucketName Bucket名称
     * @param rgId       资源组ID
     *                   <ul>
     *                   <li>如果您未填写该参数，OSS将设置Bucket属于默认资源组。</li>
     *                   <li>如果您填写该参数，OSS将设置Bucket属于该资源组。</li>
     *                   </ul>
     */
    public void setBucketResourceGroup(String bucketName, String rgId) {
        // Only the bucket name is required here; a blank resource group ID is let through after a
        // warning.
        if (!StringUtils.hasText(bucketName)) {
            log.error("配置Bucket所属资源组错误，bucketName 为空");
            throw new BizException(AliYunOssErrorCodeEnum.INVALID_ARGUMENT.getMessage());
        }
        // The warning does not stop the call. The unchanged rgId, possibly null or blank, still
        // goes into the request, which by the method's contract places the bucket in the default
        // resource group.
        if (!StringUtils.hasText(rgId)) {
            log.warn("未填写资源组ID，Bucket归属于默认资源组。");
        }
        try {
            aliYunOssClient.setBucketResourceGroup(new SetBucketResourceGroupRequest(bucketName, rgId));
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }

    /**
     * 获取Bucket所属资源组
     *
     * @param bucketName Bucket名称
     * @return Bucket资源组
     */
    public GetBucketResourceGroupResult getBucketResourceGroup(String bucketName) {
        // Same blank-name guard; getResourceGroupId depends on it because it calls this method
        // first.
        if (!StringUtils.hasText(bucketName)) {
            log.error("过去Bucket所属资源组错误，bucketName 为空");
            throw new BizException(AliYunOssErrorCodeEnum.INVALID_ARGUMENT.getMessage());
        }
        try {
            return aliYunOssClient.getBucketResourceGroup(bucketName);
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }

    /**
     * 获取Bucket所属资源组(ID)
     *
     * @param bucketName Bucket名称
     * @return 资源组ID
     */
    public String getResourceGroupId(String bucketName) {
        // Leaves validation and error mapping to getBucketResourceGroup, so a blank name throws
        // the same BizException; it then reads only the ID from the result.
        return getBucketResourceGroup(bucketName).getResourceGroupId();
    }

    /**
     * 删除bucket
     *
     * @param bucketName bucketName
     */
    public void deletedBucket(String bucketName) {
        // The blank-name check runs before the delete, so an empty name never reaches the client.
        if (!StringUtils.hasText(bucketName)) {
            log.error("删除bucket失败，bucketName 为空");
            throw new BizException(AliYunOssErrorCodeEnum.INVALID_ARGUMENT.getMessage());
        }
        try {
            // Nothing is returned; success is signalled only by the absence of an exception, and
            // any OSS or client failure is rethrown as BizException with the mapped message.
            aliYunOssClient.deleteBucket(bucketName);
        } catch (OSSException oe) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(oe.getErrorCode()), oe);
        } catch (ClientException ce) {
            throw new BizException(AliYunOssErrorCodeEnum.getErrorMessageByCode(ce.getErrorCode()), ce);
        }
    }
}
