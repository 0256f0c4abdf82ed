/*
 * Fills audit fields automatically when MyBatis-Plus inserts or updates an entity, using the
 * current user id from UserHolder (or a fixed fallback id when blank) and the current time.
 * Inserts set both the create and update fields; updates set only the update fields.
 */
package co.obbetec.boot.mybatis.plus;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import co.obbetec.common.UserHolder;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.util.StringUtils;

/**
 * 自动填充
 *
 */
public class ObbeTecMetaObjectHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {
        String userId = UserHolder.getUserId();
        // hasText treats null, empty and whitespace-only ids as missing.
        if(!StringUtils.hasText(userId)) {
            userId = "00000000000000";
        }
        // One timestamp is shared, so a new row's createTime equals its updateTime.
        DateTime now = DateUtil.date();
        this.setFieldValByName("createUser", userId, metaObject);
        this.setFieldValByName("createTime", now, metaObject);

        this.setFieldValByName("updateUser", userId, metaObject);
        this.setFieldValByName("updateTime", now, metaObject);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        String userId = UserHolder.getUserId();
        if(!StringUtils.hasText(userId)) {
            userId = "00000000000000";
        }
        this.setFieldValByName("updateUser", userId, metaObject);
        this.setFieldValByName("updateTime", DateUtil.date(), metaObject);
    }
}
