/*
 * Collects the Room DAOs for picture files, DIY GIFs, custom DIY GIFs and custom text behind one
 * object, and passes each call straight to the matching DAO. The DAOs come from PictureGifDatabase
 * when the object is built. Overloads such as insert and update are chosen by argument type, so
 * the entity class decides which table is written.
 */
package com.vellenia.christmastreeled.database;

import android.content.Context;

import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;
import com.vellenia.christmastreeled.entity.CustomTextInfo;
import com.vellenia.christmastreeled.entity.DiyGifInfo;
import com.vellenia.christmastreeled.entity.PictureFileInfo;

import java.util.List;

public class ChristmasTreeLedRepository {


	private PictureFileInfoDao mPictureFileInfoDao;
	private DiyGifInfoDao mDiyGifInfoDao;
	private CustomDiyGifInfoDao mCustomDiyGifInfoDao;
	private CustomTextInfoDao mCustomTextInfoDao;


	private static ChristmasTreeLedRepository instance;


	/**
	 * Double-checked locking creates the shared instance once. The Context given on later calls is
	 * ignored.
	 */
	public static ChristmasTreeLedRepository getInstance(Context application) {

		if (instance == null) {
			synchronized (ChristmasTreeLedRepository.class) {
				if (instance == null) {
					instance = new ChristmasTreeLedRepository(application);
				}
			}
		}
		return instance;
	}


	/**
	 * All four DAOs come from the same PictureGifDatabase.getInstance call, so they share one
	 * database.
	 */
	public ChristmasTreeLedRepository(Context application) {

		mPictureFileInfoDao = PictureGifDatabase.getInstance(application).getPictureFileInfoDao();

		mDiyGifInfoDao = PictureGifDatabase.getInstance(application).getDiyGifInfoDao();

		mCustomDiyGifInfoDao = PictureGifDatabase.getInstance(application).getCustomDiyGifInfoDao();
		mCustomTextInfoDao = PictureGifDatabase.getInstance(application).getCustomTextInfoDao();
	}

	public void insert(PictureFileInfo... info) {
		mPictureFileInfoDao.insert(info);
	}

	public void deleteById(int id) {
		mPictureFileInfoDao.deleteById(id);
	}

	public List<PictureFileInfo> findAllPictureFileInfo() {
		return mPictureFileInfoDao.findAllPictureFileInfo();
	}


	/**
	 * The custom text DAO inserts with ABORT, so an entity whose key already exists throws and
	 * nothing in the batch is kept.
	 */
	public void insert(CustomTextInfo... info) {
		mCustomTextInfoDao.insert(info);
	}

	public void update(CustomTextInfo... info) {
		mCustomTextInfoDao.update(info);
	}

	public void delete(CustomTextInfo... info) {
		mCustomTextInfoDao.delete(info);
	}

	/**
	 * This is an exact string match. Per Room, no match gives null, and several matches give only
	 * one row.
	 */
	public CustomTextInfo findCustomTextInfoByTextArray(String mTextArray) {
		return mCustomTextInfoDao.findCustomTextInfoByTextArray(mTextArray);
	}


	public List<CustomTextInfo> findAllCustomTextInfo() {
		return mCustomTextInfoDao.findAllCustomTextInfo();
	}

	public void deleteByIdCustomTextInfo(int id) {
		mCustomTextInfoDao.deleteById(id);
	}

	public void insert(CustomDiyGifInfo... info) {
		mCustomDiyGifInfoDao.insert(info);
	}

	public List<CustomDiyGifInfo> findAllCustomDiyGifInfo() {
		return mCustomDiyGifInfoDao.findAllCustomDiyGifInfo();
	}

	/**
	 * Despite its name, this takes entities. Rows are matched by primary key only.
	 */
	public void deleteByIdCustomDiyGifInfo(CustomDiyGifInfo... info) {
		mCustomDiyGifInfoDao.delete(info);
	}

	public void update(CustomDiyGifInfo... info) {
		mCustomDiyGifInfoDao.update(info);
	}


	public void insert(DiyGifInfo... info) {
		mDiyGifInfoDao.insert(info);
	}

	public void update(DiyGifInfo... info) {
		mDiyGifInfoDao.update(info);
	}

	public List<DiyGifInfo> findAllDiyGifInfo() {
		return mDiyGifInfoDao.findAllDiyGifInfo();
	}

	public void deleteByIdDiyGifInfo(DiyGifInfo... info) {
		mDiyGifInfoDao.delete(info);
	}
}
