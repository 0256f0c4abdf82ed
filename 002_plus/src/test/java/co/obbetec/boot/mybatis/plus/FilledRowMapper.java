/*
 * Gives the tests MyBatis-Plus's insert, selectById and updateById for FilledRow.
 */
package co.obbetec.boot.mybatis.plus;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FilledRowMapper extends BaseMapper<FilledRow> {
}
