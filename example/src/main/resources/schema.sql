CREATE TABLE example_row (id BIGINT PRIMARY KEY, name VARCHAR(64), create_user VARCHAR(64), create_time TIMESTAMP,
    update_user VARCHAR(64), update_time TIMESTAMP);
