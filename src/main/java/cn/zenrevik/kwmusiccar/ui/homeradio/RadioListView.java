/*
 * Callbacks the radio list presenter drives: for radios, radio pages, albums and chapters, a
 * method to show data and an error method taking a code, plus loading methods for all but
 * chapters.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import app.callback3.BaseCallback;

import java.util.List;

interface RadioListView extends BaseCallback {
    void showRadioList(List<RadioInfo> list);

    void showChapters(BookBean book, ChapterListInfo chapterList);

    void showRadioLoading();

    void showChapterError(int errorCode);

    void showRadioError(int errorCode);

    void appendRadios(List<RadioInfo> list);

    void showListError(int errorCode);

    void showAlbumError(int errorCode);

    void showListLoading();

    void showAlbums(List<AlbumInfo> list);

    void showAlbumLoading();
}
