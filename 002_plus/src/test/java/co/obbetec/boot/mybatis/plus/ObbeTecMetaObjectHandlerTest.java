/*
 * Starts the auto-configuration with FilledRowMapper and checks, through real inserts and updates,
 * what the fill writes. The user columns get the user from UserHolder, or a placeholder when none
 * is set. The time columns get the current time.
 */
package co.obbetec.boot.mybatis.plus;

import co.obbetec.common.UserHolder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest
class ObbeTecMetaObjectHandlerTest {

    /**
     * An application that depends on 002_plus and declares nothing but its mapper.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    @Autowired
    private FilledRowMapper mapper;

    @AfterEach
    void clearUser() {
        // UserHolder is thread-local and the tests share a thread, so a user left set would leak
        // into the next test, for example into the no-user placeholder check.
        UserHolder.setUserId(null);
    }

    private FilledRow insert(String name) {
        FilledRow row = new FilledRow();
        row.name = name;
        mapper.insert(row);
        // Reads the row back by the id that insert set on it, so the checks see what was stored,
        // not the fields filled on the object in memory.
        return mapper.selectById(row.id);
    }

    @Test
    void insertFillsAllFourWithTheUserAndOneTime() {
        UserHolder.setUserId("user-1");
        FilledRow saved = insert("with user");
        assertThat(saved.createUser).isEqualTo("user-1");
        assertThat(saved.updateUser).isEqualTo("user-1");
        // The two times are equal, so one timestamp is used for both columns on insert.
        assertThat(saved.createTime).isNotNull().isEqualTo(saved.updateTime);
    }

    @Test
    void insertWithoutUserFillsThePlaceholder() {
        FilledRow saved = insert("without user");
        assertThat(saved.createUser).isEqualTo("00000000000000");
        assertThat(saved.updateUser).isEqualTo("00000000000000");
    }

    @Test
    void updateFillsUpdateUserAndTime() throws InterruptedException {
        UserHolder.setUserId("creator");
        FilledRow saved = insert("before");
        // The pause gives the update a later time than the insert, which the check at the end
        // needs.
        Thread.sleep(5);
        UserHolder.setUserId("updater");
        // A new row with only id and name, so the update leaves the other columns alone apart from
        // what the fill sets; the creator check below shows the insert-only columns are kept.
        FilledRow change = new FilledRow();
        change.id = saved.id;
        change.name = "after";
        mapper.updateById(change);
        FilledRow updated = mapper.selectById(saved.id);
        assertThat(updated.createUser).isEqualTo("creator");
        assertThat(updated.updateUser).isEqualTo("updater");
        assertThat(updated.updateTime).isAfter(saved.updateTime);
    }
}
