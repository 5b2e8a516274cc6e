package DB;

import java.awt.Point;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import obfuscated.LutStore;

/**
 * The project database: despite its name an SQLite file (usually {@code <image folder>/TA.db}, created when absent)
 * reached through JDBC. Values go in as statement parameters; table and column names are quoted identifiers.
 */
public class MySQLDatabseHandler {

    Connection connection;

    public MySQLDatabseHandler(String dbPath) throws SQLException {
        connection = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
    }

    /** Closing twice does nothing. */
    public void closeDb() throws SQLException {
        connection.close();
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** (Re)creates the table with the map's keys as columns and inserts each row (a list of values). */
    public void arrayListObjects2SQLWithType2(String table, ArrayList rows, LinkedHashMap<String, Integer> columns) throws SQLException {
        writeTable(table, columns, rows, false);
    }

    /** (Re)creates the table and inserts the tab separated lines; the map's values are samples giving each column's type. */
    public void csv2sql(LinkedHashMap columns, ArrayList lines, String table) throws SQLException {
        csv2sql(columns, lines, table, false);
    }

    /** As above; with append an existing table is kept and the lines are added to it (table import). */
    public void csv2sql(LinkedHashMap columns, ArrayList lines, String table, boolean append) throws SQLException {
        ArrayList rows = new ArrayList();
        for (Object line : lines) {
            rows.add(Arrays.asList(line.toString().split("\t", -1)));
        }
        writeTable(table, columns, rows, append);
    }

    /** Stores a LUT (256 packed RGB values, or 768 separate ones) as the table (index, red, green, blue). */
    public void palette2DB(String paletteName, int[] pal) throws SQLException {
        int[] packed = new LutStore().packRgb(pal);
        LinkedHashMap columns = new LinkedHashMap();
        for (String c : new String[]{"index", "red", "green", "blue"}) {
            columns.put(c, 0);
        }
        ArrayList rows = new ArrayList();
        for (int i = 0; i < packed.length; i++) {
            rows.add(Arrays.asList(i, (packed[i] >> 16) & 0xFF, (packed[i] >> 8) & 0xFF, packed[i] & 0xFF));
        }
        writeTable(paletteName, columns, rows, false);
    }

    /**
     * Sample value -> column type: Integer/Long INTEGER, other numbers REAL, anything else TEXT. One transaction:
     * a row with more values than columns fails it, and nothing of the call is kept.
     */
    void writeTable(String table, Map columns, List rows, boolean append) throws SQLException {
        StringBuilder defs = new StringBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Object o : columns.entrySet()) {
            Map.Entry column = (Map.Entry) o;
            Object v = column.getValue();
            String sep = names.length() == 0 ? "" : ", ";
            names.append(sep).append(quote(column.getKey().toString()));
            defs.append(sep).append(quote(column.getKey().toString()))
                    .append(v instanceof Integer || v instanceof Long ? " INTEGER" : v instanceof Number ? " REAL" : " TEXT");
            marks.append(sep).append('?');
        }
        connection.setAutoCommit(false);
        try {
            try (Statement st = connection.createStatement()) {
                if (!append) {
                    st.executeUpdate("DROP TABLE IF EXISTS " + quote(table));
                }
                st.executeUpdate("CREATE TABLE IF NOT EXISTS " + quote(table) + " (" + defs + ")");
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO " + quote(table) + " (" + names + ") VALUES (" + marks + ")")) {
                for (Object row : rows) {
                    List values = (List) row;
                    // a short row's missing columns are NULL; a value beyond the last column fails the write
                    for (int i = 0; i < Math.max(values.size(), columns.size()); i++) {
                        ps.setObject(i + 1, i < values.size() ? values.get(i) : null);
                    }
                    ps.executeUpdate();
                }
            }
            connection.commit();
        } catch (Exception e) {
            // a failed write leaves the database as it was
            connection.rollback();
            throw e;
        } finally {
            connection.setAutoCommit(true);
        }
    }

    /** One list per requested column, in row order; null when the table does not exist. */
    public ArrayList[] getColumns(String table, String[] cols) throws SQLException {
        if (!listTablesInCurrentDb().contains(table)) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        ArrayList[] res = new ArrayList[cols.length];
        for (int i = 0; i < cols.length; i++) {
            names.append(i == 0 ? "" : ", ").append(quote(cols[i]));
            res[i] = new ArrayList();
        }
        try (Statement st = connection.createStatement();
                ResultSet rs = st.executeQuery("SELECT " + names + " FROM " + quote(table))) {
            while (rs.next()) {
                for (int i = 0; i < cols.length; i++) {
                    res[i].add(rs.getObject(i + 1));
                }
            }
        }
        return res;
    }

    /** Zips two columns into points (x from colX, y from colY). */
    public ArrayList<Point> toArrayListPoint(ArrayList<Integer>[] res, int colX, int colY) {
        ArrayList<Point> points = new ArrayList<>();
        for (int i = 0; i < res[colX].size(); i++) {
            points.add(new Point(res[colX].get(i), res[colY].get(i)));
        }
        return points;
    }

    /** Reclaims the space of dropped tables. */
    public void cleanUp() throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.executeUpdate("VACUUM");
        }
    }

    public ArrayList listTablesInCurrentDb() throws SQLException {
        ArrayList names = new ArrayList();
        try (Statement st = connection.createStatement();
                ResultSet rs = st.executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name")) {
            while (rs.next()) {
                names.add(rs.getString(1));
            }
        }
        return names;
    }

    /** Rows of table "cells" whose cell_id is the given id (an ID-map pixel value); empty when there is no such table. */
    public DefaultTableModel querryCell(int id) throws SQLException {
        return querry("cells", "cell_id", id);
    }

    /** Rows of table "bonds" whose bd_id is the given id; empty when there is no such table. */
    public DefaultTableModel querryBond(int id) throws SQLException {
        return querry("bonds", "bd_id", id);
    }

    DefaultTableModel querry(String table, String column, int id) throws SQLException {
        DefaultTableModel model = new DefaultTableModel();
        if (!listTablesInCurrentDb().contains(table)) {
            return model;
        }
        try (PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + quote(table) + " WHERE " + quote(column) + " = ?")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                for (int i = 1; i <= n; i++) {
                    model.addColumn(rs.getMetaData().getColumnName(i));
                }
                while (rs.next()) {
                    Object[] row = new Object[n];
                    for (int i = 0; i < n; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    model.addRow(row);
                }
            }
        }
        return model;
    }
}
