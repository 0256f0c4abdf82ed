/*
 * One short use of the three starters, run against the OSS stand-in (see the README): creates the
 * bucket named on the command line and lists the buckets, inserts a row whose user and time
 * columns MyBatis-Plus fills, and shows that the SMS client bean is built. It sends no SMS.
 */
package co.obbetec.example;

import co.obbetec.boot.aliyun.oss.handler.AliYunOssBucketHandler;
import co.obbetec.common.UserHolder;

import com.aliyun.oss.model.Bucket;
import com.aliyun.sdk.service.dysmsapi20170525.AsyncClient;
import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.Date;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class ExampleApplication {

    public static class ExampleRow {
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

    @Mapper
    public interface ExampleRowMapper extends BaseMapper<ExampleRow> {
    }

    public static void main(String[] args) {
        System.exit(SpringApplication.exit(SpringApplication.run(ExampleApplication.class, args)));
    }

    @Bean
    CommandLineRunner run(AliYunOssBucketHandler bucketHandler, ExampleRowMapper mapper, AsyncClient smsClient) {
        return args -> {
            bucketHandler.create(args[0]);
            System.out.println("created bucket " + args[0] + "; buckets: "
                    + bucketHandler.listBuckets().stream().map(Bucket::getName).toList());

            UserHolder.setUserId("example-user");
            ExampleRow row = new ExampleRow();
            row.name = "example";
            mapper.insert(row);
            ExampleRow saved = mapper.selectById(row.id);
            System.out.println("inserted row " + saved.id + ": createUser=" + saved.createUser + ", createTime="
                    + saved.createTime + ", updateUser=" + saved.updateUser + ", updateTime=" + saved.updateTime);

            System.out.println("SMS client bean: " + smsClient.getClass().getName());
        };
    }
}
