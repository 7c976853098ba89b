package calrivo.hungkimminhcorp.epub;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import calrivo.hungkimminhcorp.Model.BookModel;

/**
 * Reads a book of the e-book type: the book's link in a web view, under its title.
 */
public class EpubViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookModel book = (BookModel) getIntent().getSerializableExtra("BOOK_MODEL");
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (book != null) {
            setTitle(book.getBookTitle());
            webView.loadUrl(book.getLinkUrl());
        }
    }
}
