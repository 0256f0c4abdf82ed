/*
 * Row for the auto-fill tests: the markers tell MyBatis-Plus to fill the creator columns on insert
 * and the updater columns on insert and update.
 */
package co.obbetec.boot.mybatis.plus;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;

import java.util.Date;

public class FilledRow {
    public Long id;
    public String name;
    @TableField(fill = FieldFill.INSERT)
    public String createUser;
    @TableField(fill = FieldFill.INSERT)
    public Date createTime;
    @TableField(fill = FieldFill.INSERT_UPDATE)
    public String updateUser;
    @TableField(fill = FieldFill.INSERT_UPDATE)
    public Date updateTime;
}
