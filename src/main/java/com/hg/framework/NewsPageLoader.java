/*
 * Starts a news item-count download: run() builds the news page URL for the stored category and
 * language, appends an itemCount parameter, and hands the response to a NewsCountResponseCallback
 * that gets this loader, giving it the category, language and page range.
 */
package com.hg.framework;

import android.annotation.SuppressLint;

final class NewsPageLoader
implements Runnable {
  final String newsCategory;
  final String newsLanguage;
  final int pageStart;
  final int pageEnd;

  NewsPageLoader(String category, String language, int start, int end) {
    this.newsCategory = category;
    this.newsLanguage = language;

    this.pageStart = start;
    this.pageEnd = end;
  }
  
  @Override
  @SuppressLint(value={"NewApi"})
  public final void run() {
    String string = FrameworkWrapper.getNewsPageUrl(this.newsCategory, this.newsLanguage) + "&itemCount";
    NewsCountResponseCallback newsCountResponseCallback = new NewsCountResponseCallback(this);
    new HttpDownloadTask(string, newsCountResponseCallback).execute(new Void[0]);
  }
}
