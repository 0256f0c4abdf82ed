package co.obbetec.boot.aliyun.oss;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;

/**
 * An application that depends on 001_oss and declares nothing of its own.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
public class OssTestApplication {
}
