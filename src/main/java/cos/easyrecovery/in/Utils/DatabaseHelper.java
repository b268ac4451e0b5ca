/*
 * Looks up vehicle records in a local SQLite file and turns each row of ClientDataDetails into a
 * VehiclesListData object. Each lookup first reads the "packageTypeID" preference, and the value
 * "2" adds an IsTwoWheeler = 1 condition to the query. The four list searches also append the NOT
 * IN clause that clientDataIdNotIn builds from the "RestrictedClientData" preference, and they
 * sort by registration number without regard to case. onCreate and onUpgrade do nothing, so the
 * table must already exist in the file whose path the constructor builds. Each list search turns
 * any failure into a NullPointerException that carries a user-facing message.
 */
package cos.easyrecovery.in.Utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import cos.easyrecovery.in.Activity.MainActivity;
import cos.easyrecovery.in.EasyRecoveryApp;
import cos.easyrecovery.in.database.VehiclesListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Only reads from the database; nothing here writes to it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;


    /**
     * The database name is an absolute path under /data/data/<package>/database/files/, so the
     * file is opened at that exact location. The activity supplies only the package name, and the
     * context is what SQLiteOpenHelper itself uses.
     */
    public DatabaseHelper(Context context, Activity activity) {
        super(context, "/data/data/" + activity.getPackageName() + "/database/files/" + "EasyRecoveryDbFile.db", null, DATABASE_VERSION);

    }

    /**
     * Creates no tables. If SQLiteOpenHelper has to create the file because it is not there, the
     * file stays empty, and every query against ClientDataDetails fails.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Runs only when DATABASE_VERSION is raised above the version stored in the file, and it
     * performs no migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the row whose ClientDataDetailId equals the argument, and applies only the
     * two-wheeler filter, not the restricted-id clause. Only the first matching row is read.
     * ClientId and ClientDataId are parsed as long and StatusId as int. Unlike the list searches,
     * this method wraps no exception and leaves the database open.
     */
    public VehiclesListData getclientDetail(String clientdetailID) {

        // Reads the preference through the static MainActivity.context, while clientDataIdNotIn
        // uses EasyRecoveryApp.getContext(). The preference must hold a value here, because
        // equalsIgnoreCase is called on it.
        String packageId = Prefs.getKey(MainActivity.context, "packageTypeID");
        // Package type "2" restricts results to two-wheelers
        boolean twoWheelerOnly = false;
        // Only "2" sets the flag. "1" and any other value leave it false, so the query is
        // unfiltered.
        if (packageId.equalsIgnoreCase("1")) {
            twoWheelerOnly = false;
        } else if (packageId.equalsIgnoreCase("2")) {
            twoWheelerOnly = true;
        }
        String SELECT_QUERY;

        // Both branches without the flag build the same SQL, so the only change to the query is
        // the extra IsTwoWheeler = 1 condition.
        if (packageId != null) {
            if (twoWheelerOnly) {
                SELECT_QUERY = "SELECT * FROM ClientDataDetails WHERE ClientDataDetailId=? and IsTwoWheeler = 1";
            } else {
                SELECT_QUERY = "SELECT * FROM ClientDataDetails WHERE ClientDataDetailId=?";
            }
        } else {
            SELECT_QUERY = "SELECT * FROM ClientDataDetails WHERE ClientDataDetailId=?";
        }
        // Opens the database through getWritableDatabase even though this method only reads.
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a query argument. String.valueOf on a null String gives the text
        // "null", so a null id is searched as that literal text.
        Cursor cursor = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(clientdetailID)});
        // Positions the cursor on the first row. Every getString call in the constructor call
        // below reads from that row.
        if (cursor != null)
            cursor.moveToFirst();
        // getColumnIndex finds each column by name, so the order of columns in the table does not
        // matter, but the argument order must match VehiclesListData's constructor. For example, a
        // ClientId stored as "42" becomes 42L. A value that is not numeric makes parseLong or
        // parseInt throw NumberFormatException.
        VehiclesListData clientData = new VehiclesListData(cursor.getString(cursor.getColumnIndex("Bank")),
                Long.parseLong(cursor.getString(cursor.getColumnIndex("ClientId"))),
                Long.parseLong(cursor.getString(cursor.getColumnIndex("ClientDataId"))),
                cursor.getString(cursor.getColumnIndex("ClientDataDetailId")),
                cursor.getString(cursor.getColumnIndex("Location")),
                cursor.getString(cursor.getColumnIndex("AgreementNumber")),
                cursor.getString(cursor.getColumnIndex("CustomerName")),
                cursor.getString(cursor.getColumnIndex("Make")),
                cursor.getString(cursor.getColumnIndex("RegistrationNumber")),
                cursor.getString(cursor.getColumnIndex("EngineNumber")),
                cursor.getString(cursor.getColumnIndex("Allocation")),
                cursor.getString(cursor.getColumnIndex("Model")),
                cursor.getString(cursor.getColumnIndex("TBR")),
                cursor.getString(cursor.getColumnIndex("Seasoning")),
                cursor.getString(cursor.getColumnIndex("Sec17")),
                cursor.getString(cursor.getColumnIndex("ChasisNumber")),
                cursor.getString(cursor.getColumnIndex("EmiAmount")),
                cursor.getString(cursor.getColumnIndex("Pos")),
                cursor.getString(cursor.getColumnIndex("Bkts")),
                cursor.getString(cursor.getColumnIndex("Address")),
                Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusId"))),
                cursor.getString(cursor.getColumnIndex("ConfirmBy")),
                cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo")),
                cursor.getString(cursor.getColumnIndex("Branch")),
                cursor.getString(cursor.getColumnIndex("ConfirmBy2")),
                cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo2")),
                cursor.getString(cursor.getColumnIndex("ConfirmBy3")),
                cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo3")),
                cursor.getString(cursor.getColumnIndex("StatusName")),
                cursor.getString(cursor.getColumnIndex("IsTwoWheeler"))
        );
        // Closes the cursor only. The helper keeps its cached database connection open for the
        // next call.
        cursor.close();
        return clientData;
    }


    /**
     * Finds all rows whose ChasisNumber contains the search text. Every * the user types becomes a
     * wildcard. Rows are filtered by the two-wheeler flag and by the restricted ClientDataId list,
     * and ordered by RegistrationNumber.
     */
    public List<VehiclesListData> getAllVehiclesListDatasByChassisNumber(String chassisNumber) throws NullPointerException {
        List<VehiclesListData> myList = new ArrayList<VehiclesListData>();
        // Any exception thrown inside, such as a missing table, a missing preference or a
        // non-numeric id, is replaced by the NullPointerException in the catch block.
        try {
            String packageId = Prefs.getKey(MainActivity.context, "packageTypeID");
            // Package type "2" restricts results to two-wheelers
            boolean twoWheelerOnly = false;
            if (packageId.equalsIgnoreCase("1")) {
                twoWheelerOnly = false;
            } else if (packageId.equalsIgnoreCase("2")) {
                twoWheelerOnly = true;
            }
            // Surrounds the text with % so the match can sit anywhere in the column. For example,
            // "ab*12" becomes "%ab*12%".
            chassisNumber = "%" + chassisNumber + "%";
            // Continuing the example, "%ab*12%" becomes "%ab%12%", which matches any chassis
            // number that contains "ab" followed somewhere later by "12". The column is not
            // lowered in this query. SQLite's default LIKE ignores case for ASCII letters, so
            // stored upper-case values still match.
            chassisNumber = chassisNumber.toLowerCase().replace("*", "%");
            String SELECT_QUERY;
            if (twoWheelerOnly) {
                // clientDataIdNotIn returns either an empty string or text that begins with " AND
                // ", so it fits between the WHERE conditions and ORDER BY without extra spacing.
                SELECT_QUERY = "SELECT * FROM ClientDataDetails WHERE ChasisNumber LIKE ?" + " and IsTwoWheeler = 1" + clientDataIdNotIn() + " ORDER BY RegistrationNumber COLLATE NOCASE ASC";
            } else {
                SELECT_QUERY = "SELECT * FROM ClientDataDetails WHERE ChasisNumber LIKE ?" + clientDataIdNotIn() + " ORDER BY RegistrationNumber COLLATE NOCASE ASC";
            }
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_QUERY, new String[]{chassisNumber});
            // moveToFirst returns false when no row matches, and the method then returns the empty
            // list.
            if (cursor.moveToFirst()) {
                do {
                    // Maps each row with the same column-to-argument order as getclientDetail.
                    VehiclesListData clientData = new VehiclesListData(
                            cursor.getString(cursor.getColumnIndex("Bank")),
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("ClientId"))),
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("ClientDataId"))),
                            cursor.getString(cursor.getColumnIndex("ClientDataDetailId")),
                            cursor.getString(cursor.getColumnIndex("Location")),
                            cursor.getString(cursor.getColumnIndex("AgreementNumber")),
                            cursor.getString(cursor.getColumnIndex("CustomerName")),
                            cursor.getString(cursor.getColumnIndex("Make")),
                            cursor.getString(cursor.getColumnIndex("RegistrationNumber")),
                            cursor.getString(cursor.getColumnIndex("EngineNumber")),
                            cursor.getString(cursor.getColumnIndex("Allocation")),
                            cursor.getString(cursor.getColumnIndex("Model")),
                            cursor.getString(cursor.getColumnIndex("TBR")),
                            cursor.getString(cursor.getColumnIndex("Seasoning")),
                            cursor.getString(cursor.getColumnIndex("Sec17")),
                            cursor.getString(cursor.getColumnIndex("ChasisNumber")),
                            cursor.getString(cursor.getColumnIndex("EmiAmount")),
                            cursor.getString(cursor.getColumnIndex("Pos")),
                            cursor.getString(cursor.getColumnIndex("Bkts")),
                            cursor.getString(cursor.getColumnIndex("Address")),
                            Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusId"))),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo")),
                            cursor.getString(cursor.getColumnIndex("Branch")),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy2")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo2")),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy3")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo3")),
                            cursor.getString(cursor.getColumnIndex("StatusName")),
                            cursor.getString(cursor.getColumnIndex("IsTwoWheeler"))
                    );
                    myList.add(clientData);
                } while (cursor.moveToNext());
            }
            // Closes the cursor and then the database. The next call reopens the database through
            // getWritableDatabase.
            cursor.close();
            db.close();
            return myList;
        } catch (Exception e) {
            myList.clear();
            // Callers get this NullPointerException and its fixed message in place of the original
            // exception, which is not attached as the cause.
            throw new NullPointerException("Database is not updated. Please contact your agency.");
        }
    }


    /**
     * Works like the chassis search, but it matches on RegistrationNumber and does not lowercase
     * the search text.
     */
    public List<VehiclesListData> getAllVehiclesListDatas(String registrationNumber) throws NullPointerException {
        List<VehiclesListData> myList = new ArrayList<VehiclesListData>();
        try {
            String packageId = Prefs.getKey(MainActivity.context, "packageTypeID");
            // Package type "2" restricts results to two-wheelers
            boolean twoWheelerOnly = false;
            if (packageId.equalsIgnoreCase("1")) {
                twoWheelerOnly = false;
            } else if (packageId.equalsIgnoreCase("2")) {
                twoWheelerOnly = true;
            }

            // For example, "MH*12" becomes "%MH*12%" and then "%MH%12%" on the next line. It
            // matches registrations such as "mh04ab1234", because SQLite's default LIKE ignores
            // ASCII case.
            registrationNumber = "%" + registrationNumber + "%";
            registrationNumber = registrationNumber.replace("*", "%");
            String SELECT_QUERY;
            if (twoWheelerOnly) {
                // Has the same layout as the chassis query: the optional two-wheeler condition,
                // then the restricted-id clause, then case-insensitive ordering.
                SELECT_QUERY = "SELECT * FROM ClientDataDetails WHERE RegistrationNumber LIKE ?" + " and IsTwoWheeler = 1" + clientDataIdNotIn() + " ORDER BY RegistrationNumber COLLATE NOCASE ASC";
            } else {
                SELECT_QUERY = "SELECT * FROM ClientDataDetails WHERE RegistrationNumber LIKE ?" + clientDataIdNotIn() + " ORDER BY RegistrationNumber COLLATE NOCASE ASC";
            }
            SQLiteDatabase db = this.getWritableDatabase();
            // The pattern is bound as an argument, so quotes in the user's text do not change the
            // SQL.
            Cursor cursor = db.rawQuery(SELECT_QUERY, new String[]{registrationNumber});
            if (cursor.moveToFirst()) {
                do {
                    VehiclesListData clientData = new VehiclesListData(
                            cursor.getString(cursor.getColumnIndex("Bank")),
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("ClientId"))),
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("ClientDataId"))),
                            cursor.getString(cursor.getColumnIndex("ClientDataDetailId")),
                            cursor.getString(cursor.getColumnIndex("Location")),
                            cursor.getString(cursor.getColumnIndex("AgreementNumber")),
                            cursor.getString(cursor.getColumnIndex("CustomerName")),
                            cursor.getString(cursor.getColumnIndex("Make")),
                            cursor.getString(cursor.getColumnIndex("RegistrationNumber")),
                            cursor.getString(cursor.getColumnIndex("EngineNumber")),
                            cursor.getString(cursor.getColumnIndex("Allocation")),
                            cursor.getString(cursor.getColumnIndex("Model")),
                            cursor.getString(cursor.getColumnIndex("TBR")),
                            cursor.getString(cursor.getColumnIndex("Seasoning")),
                            cursor.getString(cursor.getColumnIndex("Sec17")),
                            cursor.getString(cursor.getColumnIndex("ChasisNumber")),
                            cursor.getString(cursor.getColumnIndex("EmiAmount")),
                            cursor.getString(cursor.getColumnIndex("Pos")),
                            cursor.getString(cursor.getColumnIndex("Bkts")),
                            cursor.getString(cursor.getColumnIndex("Address")),
                            Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusId"))),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo")),
                            cursor.getString(cursor.getColumnIndex("Branch")),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy2")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo2")),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy3")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo3")),
                            cursor.getString(cursor.getColumnIndex("StatusName")),
                            cursor.getString(cursor.getColumnIndex("IsTwoWheeler"))
                    );
                    // Rows are appended in the order the query sorted them.
                    myList.add(clientData);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Closes the database after reading, as the chassis search does.
            db.close();
            return myList;
        } catch (Exception e) {
            myList.clear();
            // Any failure while building the list ends in this NullPointerException.
            throw new NullPointerException("Database is not updated. Please contact your agency.");
        }
    }


    /**
     * Unlike getAllVehiclesListDatasByChassisNumber, no % is added around the text, so the pattern
     * covers the whole column value. Only the * characters the user types become wildcards. For
     * example, "ab*" finds chassis numbers that start with "ab", while a plain "ab" matches only a
     * chassis equal to "ab" in any case.
     */
    public List<VehiclesListData> getAllFilteredVehiclesListDatasByChassisNumber(String chassisNumber) throws NullPointerException {
        List<VehiclesListData> myList = new ArrayList<VehiclesListData>();
        try {
            String packageId = Prefs.getKey(MainActivity.context, "packageTypeID");
            // Package type "2" restricts results to two-wheelers
            boolean twoWheelerOnly = false;
            if (packageId.equalsIgnoreCase("1")) {
                twoWheelerOnly = false;
            } else if (packageId.equalsIgnoreCase("2")) {
                twoWheelerOnly = true;
            }
            // Lowercasing the pattern pairs with LOWER(ChasisNumber) in the query, so both sides
            // are compared in lower case.
            chassisNumber = chassisNumber.toLowerCase().replace("*", "%");
            String SELECT_QUERY;
            if (twoWheelerOnly) {
                // Applies the same two-wheeler condition and restricted-id clause as the
                // unfiltered search.
                SELECT_QUERY = "SELECT * FROM ClientDataDetails WHERE LOWER(ChasisNumber) LIKE ?" + " and IsTwoWheeler = 1" + clientDataIdNotIn() + " ORDER BY RegistrationNumber COLLATE NOCASE ASC";
            } else {
                SELECT_QUERY = "SELECT * FROM ClientDataDetails WHERE LOWER(ChasisNumber) LIKE ?" + clientDataIdNotIn() + " ORDER BY RegistrationNumber COLLATE NOCASE ASC";
            }
            SQLiteDatabase db = this.getWritableDatabase();
            // Binds the lowered pattern as the only query argument.
            Cursor cursor = db.rawQuery(SELECT_QUERY, new String[]{chassisNumber});
            if (cursor.moveToFirst()) {
                do {
                    // Maps each row with the same column order as the other searches.
                    VehiclesListData clientData = new VehiclesListData(
                            cursor.getString(cursor.getColumnIndex("Bank")),
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("ClientId"))),
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("ClientDataId"))),
                            cursor.getString(cursor.getColumnIndex("ClientDataDetailId")),
                            cursor.getString(cursor.getColumnIndex("Location")),
                            cursor.getString(cursor.getColumnIndex("AgreementNumber")),
                            cursor.getString(cursor.getColumnIndex("CustomerName")),
                            cursor.getString(cursor.getColumnIndex("Make")),
                            cursor.getString(cursor.getColumnIndex("RegistrationNumber")),
                            cursor.getString(cursor.getColumnIndex("EngineNumber")),
                            cursor.getString(cursor.getColumnIndex("Allocation")),
                            cursor.getString(cursor.getColumnIndex("Model")),
                            cursor.getString(cursor.getColumnIndex("TBR")),
                            cursor.getString(cursor.getColumnIndex("Seasoning")),
                            cursor.getString(cursor.getColumnIndex("Sec17")),
                            cursor.getString(cursor.getColumnIndex("ChasisNumber")),
                            cursor.getString(cursor.getColumnIndex("EmiAmount")),
                            cursor.getString(cursor.getColumnIndex("Pos")),
                            cursor.getString(cursor.getColumnIndex("Bkts")),
                            cursor.getString(cursor.getColumnIndex("Address")),
                            Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusId"))),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo")),
                            cursor.getString(cursor.getColumnIndex("Branch")),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy2")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo2")),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy3")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo3")),
                            cursor.getString(cursor.getColumnIndex("StatusName")),
                            cursor.getString(cursor.getColumnIndex("IsTwoWheeler"))
                    );
                    myList.add(clientData);
                } while (cursor.moveToNext());
            }
            // Closes the cursor and the database before returning.
            cursor.close();
            db.close();
            return myList;
        } catch (Exception e) {
            // The partial list is dropped and the fixed-message exception is thrown instead of a
            // result.
            myList.clear();
            throw new NullPointerException("Database is not updated. Please contact your agency.");
        }
    }

    /**
     * Matches the whole RegistrationNumber against the user's pattern, with * as the only
     * wildcard. For example, "mh*" lists every registration that starts with "MH" in any case,
     * sorted by registration number.
     */
    public List<VehiclesListData> getAllFilteredVehiclesListDatas(String registrationNumber) throws NullPointerException {
        List<VehiclesListData> myList = new ArrayList<VehiclesListData>();
        try {
            // Reads the same preference as the other lookups, which must hold a value before
            // equalsIgnoreCase is called.
            String packageId = Prefs.getKey(MainActivity.context, "packageTypeID");

            // Package type "2" restricts results to two-wheelers
            boolean twoWheelerOnly = false;
            if (packageId.equalsIgnoreCase("1")) {
                twoWheelerOnly = false;
            } else if (packageId.equalsIgnoreCase("2")) {
                twoWheelerOnly = true;
            }

            // For example, "MH*12" becomes "mh%12", which matches registrations that start with
            // "mh" and end with "12".
            registrationNumber = registrationNumber.toLowerCase().replace("*", "%");
            String SELECT_QUERY;
            if (twoWheelerOnly) {
                // LOWER on the column matches the lowercased pattern. The ORDER BY still sorts the
                // original values with COLLATE NOCASE.
                SELECT_QUERY = "SELECT * FROM ClientDataDetails WHERE LOWER(RegistrationNumber) LIKE ?" + " and IsTwoWheeler = 1" + clientDataIdNotIn() + " ORDER BY RegistrationNumber COLLATE NOCASE ASC";
            } else {
                SELECT_QUERY = "SELECT * FROM ClientDataDetails WHERE LOWER(RegistrationNumber) LIKE ?" + clientDataIdNotIn() + " ORDER BY RegistrationNumber COLLATE NOCASE ASC";
            }
            SQLiteDatabase db = this.getWritableDatabase();
            // Binds the pattern as the single query argument.
            Cursor cursor = db.rawQuery(SELECT_QUERY, new String[]{registrationNumber});
            if (cursor.moveToFirst()) {
                do {
                    // Maps each row in the same column order as the other searches.
                    VehiclesListData clientData = new VehiclesListData(
                            cursor.getString(cursor.getColumnIndex("Bank")),
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("ClientId"))),
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("ClientDataId"))),
                            cursor.getString(cursor.getColumnIndex("ClientDataDetailId")),
                            cursor.getString(cursor.getColumnIndex("Location")),
                            cursor.getString(cursor.getColumnIndex("AgreementNumber")),
                            cursor.getString(cursor.getColumnIndex("CustomerName")),
                            cursor.getString(cursor.getColumnIndex("Make")),
                            cursor.getString(cursor.getColumnIndex("RegistrationNumber")),
                            cursor.getString(cursor.getColumnIndex("EngineNumber")),
                            cursor.getString(cursor.getColumnIndex("Allocation")),
                            cursor.getString(cursor.getColumnIndex("Model")),
                            cursor.getString(cursor.getColumnIndex("TBR")),
                            cursor.getString(cursor.getColumnIndex("Seasoning")),
                            cursor.getString(cursor.getColumnIndex("Sec17")),
                            cursor.getString(cursor.getColumnIndex("ChasisNumber")),
                            cursor.getString(cursor.getColumnIndex("EmiAmount")),
                            cursor.getString(cursor.getColumnIndex("Pos")),
                            cursor.getString(cursor.getColumnIndex("Bkts")),
                            cursor.getString(cursor.getColumnIndex("Address")),
                            Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusId"))),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo")),
                            cursor.getString(cursor.getColumnIndex("Branch")),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy2")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo2")),
                            cursor.getString(cursor.getColumnIndex("ConfirmBy3")),
                            cursor.getString(cursor.getColumnIndex("ConfirmerPhoneNo3")),
                            cursor.getString(cursor.getColumnIndex("StatusName")),
                            cursor.getString(cursor.getColumnIndex("IsTwoWheeler"))
                    );
                    myList.add(clientData);
                } while (cursor.moveToNext());
            }
            // Closes the cursor and the database before returning.
            cursor.close();
            db.close();
            return myList;
        } catch (Exception e) {
            myList.clear();
            // Ends the method with the same fixed message as the other list searches.
            throw new NullPointerException("Database is not updated. Please contact your agency.");
        }
    }


    /**
     * Builds the SQL fragment that excludes restricted ClientDataId values, which are read as a
     * JSON string array from the "RestrictedClientData" preference. A missing preference, an empty
     * string or an empty array yields "", so callers can always append the result. For example,
     * ["5","9"] yields " AND ClientDataId NOT IN ('5','9')".
     */
    public String clientDataIdNotIn() {
        String restrictedClientData = Prefs.getKey(EasyRecoveryApp.getContext(), "RestrictedClientData");
        String restrictedClientDataIds[];
        String clientDataIds = "";
        if ((restrictedClientData != null) && (!restrictedClientData.equals(""))) {
            Gson gson = new Gson();
            // Gson parses the stored text into a String array. The length check below assumes the
            // parse produced an array.
            restrictedClientDataIds = gson.fromJson(restrictedClientData, String[].class);
            if (restrictedClientDataIds.length > 0) {
                StringBuilder result = new StringBuilder("(");
                for (int i = 0; i < restrictedClientDataIds.length; i++) {
                    // Each id is wrapped in single quotes and followed by a comma. For ["5","9"]
                    // this builds "('5','9',".
                    result.append("'").append(restrictedClientDataIds[i]).append("',");
                }
                // Removes the trailing comma, so "('5','9'," becomes "('5','9'". The closing
                // parenthesis is added next.
                result.setLength(result.length() - 1);
                result.append(")");
                clientDataIds = result.toString();
                // The leading space and AND let the fragment follow an existing WHERE condition
                // directly.
                clientDataIds = " AND " + "ClientDataId" + " NOT IN " + clientDataIds;
            } else {
                clientDataIds = "";
            }
        } else {
            clientDataIds = "";
        }
        // Returns either the complete NOT IN clause or an empty string. It never returns null.
        return clientDataIds;
    }
}
