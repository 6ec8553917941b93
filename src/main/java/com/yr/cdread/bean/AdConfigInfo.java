/*
 * Gson-mapped set of ad settings, one AdInfo per placement: bookstore, splash, book detail,
 * reader, exit and reader banner. A placement missing from the JSON leaves its field null, so each
 * getter can return null.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdConfigInfo implements Serializable {
	@SerializedName("bookstore")
	private AdInfo bookstore;
	@SerializedName("splash")
	private AdInfo splash;
	@SerializedName("novel_des")
	private AdInfo novelDes;
	/**
	 * The JSON key "new_reader_ads" fills novelRead, so renaming the field does not change the key
	 * the server must send.
	 */
	@SerializedName("new_reader_ads")
	private AdInfo novelRead;
	@SerializedName("exit")
	private AdInfo exit;
	@SerializedName("reader_banner")
	private AdInfo readerBanner;

	public AdInfo getSplash() {
		return splash;
	}

	public void setSplash(AdInfo splash) {
		this.splash = splash;
	}

	public AdInfo getNovelDes() {
		return novelDes;
	}

	public void setNovelDes(AdInfo novelDes) {
		this.novelDes = novelDes;
	}

	public AdInfo getNovelRead() {
		return novelRead;
	}

	public void setNovelRead(AdInfo novelRead) {
		this.novelRead = novelRead;
	}

	public AdInfo getExit() {
		return exit;
	}

	public void setExit(AdInfo exit) {
		this.exit = exit;
	}

	public AdInfo getReaderBanner() {
		return readerBanner;
	}

	public void setReaderBanner(AdInfo readerBanner) {
		this.readerBanner = readerBanner;
	}

	public AdInfo getBookstore() {
		return bookstore;
	}

	public void setBookstore(AdInfo bookstore) {
		this.bookstore = bookstore;
	}
}
