/*
 * Data bean for one user's photo that loads the photo bytes from
 * UserPhotoInfoController.selectPhoto the first time getPhoto is called. Calling setPhoto first
 * skips that query.
 */
package com.zaldavan.security.db.user.dao;

/**
 * <p>Title:  Generated Data Bean of USER_PHOTO_INFO</p>
 */

public class UserPhotoInfo{
    private long userId;

    private boolean _flagPhoto = false;
    private byte[] photo;

    public byte[] getPhoto()  {
        if (!_flagPhoto){
                    // The query uses whatever userId holds at this moment, so set the id before
                    // the first getPhoto call.
                    photo = UserPhotoInfoController.selectPhoto(userId);
            _flagPhoto = true;
        }
        return photo;
    }

    public void setPhoto(byte[] photo)  {
        this.photo = photo;
        _flagPhoto = true;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
