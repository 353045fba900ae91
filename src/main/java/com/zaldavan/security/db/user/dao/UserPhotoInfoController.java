/*
 * Static data-access helpers for the USER_PHOTO_INFO table on the "security" GeneralDB connection.
 * A static initializer gets the logger and the GeneralDB and loads the named SQL statements from
 * an XML resource. Each method puts its values into a Hashtable keyed by column name, with the
 * user id as a string, and runs one named statement through gdb.accessDatabase. On failure the
 * method logs the parameters, rethrows FuncSqlException unchanged and wraps any other Throwable in
 * SQLError. insert writes the row and then, for a non-null photo, calls updatePhoto.
 * UserPhotoInfo.getPhoto calls selectPhoto to fetch the bytes when they are first needed.
 */
package com.zaldavan.security.db.user.dao;

import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.sql.FuncSqlException;
import com.zaldavan.sql.GeneralDB;
import com.zaldavan.sql.SQLError;
import com.zaldavan.sql.SqlResult;

import java.util.Hashtable;

public class UserPhotoInfoController{

    /**
     * Shared by every method. The statement names used below exist only after loadParamSql in the
     * static block has run.
     */
    private static GeneralDB gdb = null;
    private static Logger log = null;
    static{
        try {
            log = LoggerManager.getInstance().getLogger();
        }catch(Throwable e){
            log = LoggerManager.getInstance().getLogger();
        }
        try {
            gdb = GeneralDB.getGDB("security");
            gdb.loadParamSql("com/zaldavan/security/db/user/dao/SQL_UserPhotoInfoController.xml");
        }catch(Throwable e){
            log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.user.dao.UserPhotoInfoController).");
            log.error(e);
            // Throwing from the static initializer stops class initialization, so later uses of
            // this class fail rather than run with a null gdb.
            throw new SQLError("Error occurs during Get GDB [security].", e);
        }
    }

    /**
     * insert a record into USER_PHOTO_INFO with insertion string "com.zaldavan.security.db.user.dao.UserPhotoInfoController_insert".
     */

    public static UserPhotoInfo insert(long userId, byte[] photo) throws SQLError, FuncSqlException{
        UserPhotoInfo bean = new UserPhotoInfo();
        Hashtable params = new Hashtable(0);

        params.put("USER_ID", String.valueOf(userId));
        // Marks the photo as loaded, so getPhoto on the returned bean returns this array and does
        // not query the database.
        bean.setPhoto(photo);
        // Hashtable rejects null values, so the PHOTO key is left out entirely when photo is null.
        if (photo != null)
            params.put("PHOTO", photo);


        //try to Access Database
        try {
            gdb.accessDatabase("com.zaldavan.security.db.user.dao.UserPhotoInfoController_insert", params);
        }
        catch (Throwable e) {
            log.error(new StringBuffer("Error when access Database (security) in method insert() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.user.dao.UserPhotoInfoController.").toString());
            log.error(e);
            // Any Throwable is caught here, runtime errors included. Only FuncSqlException keeps
            // its own type, and everything else becomes an SQLError with the original as its
            // cause.
            if (e instanceof FuncSqlException)
                throw (FuncSqlException)e;
            else
                throw new SQLError("Access Database Error.", e);
        }

        bean.setPhoto(photo);
        // The photo bytes are written by a separate updatePhoto call after the insert statement.
        // If that call fails, the exception comes after the insert has already run.
        if (photo != null)
            updatePhoto(userId,photo);
        return bean;
    }

    /**
     * delete a record from USER_PHOTO_INFO with deletion string "com.zaldavan.security.db.user.dao.UserPhotoInfoController_delete".
     */

    public static int delete(long userId)throws SQLError, FuncSqlException{
        Hashtable params = new Hashtable();

        params.put("USER_ID",String.valueOf(userId));


        //try to Access Database
        SqlResult result = null ;
        try {
            result = gdb.accessDatabase("com.zaldavan.security.db.user.dao.UserPhotoInfoController_delete", params);
        }
        catch (Throwable e) {
            log.error(new StringBuffer("Error when access Database (security) in method delete() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.user.dao.UserPhotoInfoController.").toString());
            log.error(e);
            if (e instanceof FuncSqlException)
                throw (FuncSqlException)e;
            else
                throw new SQLError("Access Database Error.", e);
        }


        // Returns the affected-row count that the delete statement reports for this userId.
        return result.getEffectedRowCount();
    }

    /**
     * find a record from USER_PHOTO_INFO with selection string "com.zaldavan.security.db.user.dao.UserPhotoInfoController_getUserPhoto".
     */

    public static UserPhotoInfo getUserPhoto(long userId)throws SQLError, FuncSqlException{
        Hashtable params = new Hashtable();

        params.put("USER_ID",String.valueOf(userId));


        //try to Access Database
        SqlResult result = null ;
        try {
            result = gdb.accessDatabase("com.zaldavan.security.db.user.dao.UserPhotoInfoController_getUserPhoto", params);
        }
        catch (Throwable e) {
            log.error(new StringBuffer("Error when access Database (security) in method getUserPhoto() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.user.dao.UserPhotoInfoController.").toString());
            log.error(e);
            if (e instanceof FuncSqlException)
                throw (FuncSqlException)e;
            else
                throw new SQLError("Access Database Error.", e);
        }

        // Returns null when no row matches. When rows do match, only row 0 is read.
        if (result != null && result.getRowCount() > 0) {
            int row = 0;
            UserPhotoInfo bean = new UserPhotoInfo();
            Object tmpObj = null;

            tmpObj = result.getField(row, "USER_ID");
            // A null USER_ID becomes 0. Reading the value through Number accepts any numeric type
            // the result holds, for example a BigDecimal 42 gives 42L.
            if (tmpObj == null)
                tmpObj = new Long(0);
            bean.setUserId(((Number)tmpObj).longValue());

            // The photo column is not read here. The returned bean fetches it through selectPhoto
            // on its first getPhoto call.
            return bean;
        }
        else
            return null;
    }

    /**
     * find a record from USER_PHOTO_INFO returning blob with selection string "com.zaldavan.security.db.user.dao.UserPhotoInfoController_selectPhoto".
     */

    public static byte[] selectPhoto(long userId)throws SQLError, FuncSqlException{
        Hashtable params = new Hashtable();

        params.put("USER_ID",String.valueOf(userId));


        //try to Access Database
        SqlResult result = null ;
        try {
            result = gdb.accessDatabase("com.zaldavan.security.db.user.dao.UserPhotoInfoController_selectPhoto", params);
        }
        catch (Throwable e) {
            log.error(new StringBuffer("Error when access Database (security) in method selectPhoto() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.user.dao.UserPhotoInfoController.").toString());
            log.error(e);
            if (e instanceof FuncSqlException)
                throw (FuncSqlException)e;
            else
                throw new SQLError("Access Database Error.", e);
        }

        if (result != null && result.getRowCount() > 0) {
           // Takes column 0 of row 0 and casts it to byte[], so the selectPhoto statement must
           // return the photo as its first column.
           byte[] photo = (byte[])result.getField(0, 0);
           return photo;
        }
        else{
           return null;
        }
    }

    /**
     * update the records from USER_PHOTO_INFO with updating string "com.zaldavan.security.db.user.dao.UserPhotoInfoController_updatePhoto".
     */

    public static int updatePhoto(long userId,byte[] photo)
            throws SQLError, FuncSqlException {
        Hashtable params = new Hashtable();

        params.put("USER_ID", String.valueOf(userId));
        // For a null photo the statement runs with only USER_ID in the parameters.
        if (photo != null)
            params.put("PHOTO", photo);


        //try to Access Database
        SqlResult result = null ;
        try {
            result = gdb.accessDatabase("com.zaldavan.security.db.user.dao.UserPhotoInfoController_updatePhoto", params);
        }
        catch (Throwable e) {
            log.error(new StringBuffer("Error when access Database (security) in method updatePhoto() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.user.dao.UserPhotoInfoController.").toString());
            log.error(e);
            if (e instanceof FuncSqlException)
                throw (FuncSqlException)e;
            else
                throw new SQLError("Access Database Error.", e);
        }


        // Returns the affected-row count that the update statement reports, for example 1 when
        // this userId has one row.
        return result.getEffectedRowCount();
    }

    /**
     * test this class.
     */
    public static void main(String[] args) {
    }
}
