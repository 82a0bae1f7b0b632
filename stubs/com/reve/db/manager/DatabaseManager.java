/*
 * Stand-in for the outside DatabaseManager library that the program borrows its connections from
 * (not served by any registry). It opens plain JDBC connections to MariaDB from the settings file
 * database.properties (keys url, user, password) on the classpath; the system property db.url
 * overrides the url. Connections are in autocommit mode, and freeConnection closes them.
 */
package com.reve.db.manager;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DatabaseManager {
    private static final String CONFIG_FILE = "database.properties";
    private static DatabaseManager instance;
    private final Properties properties = new Properties();

    private DatabaseManager() {
        try (InputStream in = DatabaseManager.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
            if (in != null) {
                properties.load(in);
            } else {
                log.error("{} not found on the classpath", CONFIG_FILE);
            }
        } catch (Exception e) {
            log.error("Could not read {}", CONFIG_FILE, e);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public Connection getConnection() throws SQLException {
        String url = System.getProperty("db.url", properties.getProperty("url"));
        Connection connection = DriverManager.getConnection(url, properties.getProperty("user"), properties.getProperty("password", ""));
        connection.setAutoCommit(true);
        return connection;
    }

    public void freeConnection(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            log.error("Could not close connection", e);
        }
    }
}
