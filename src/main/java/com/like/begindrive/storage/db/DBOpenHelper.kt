package com.like.begindrive.storage.db

import android.content.Context

import com.like.begindrive.entity.dao.DaoMaster

import org.greenrobot.greendao.database.Database

/**
 * Opens one database file with every table. An upgrade only adds missing tables, so the user's
 * answers and collections survive it.
 */
class DBOpenHelper(context: Context, name: String) : DaoMaster.OpenHelper(context, name) {

    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        DaoMaster.createAllTables(db, true)
    }
}
