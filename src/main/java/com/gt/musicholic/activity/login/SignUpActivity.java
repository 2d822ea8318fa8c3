package com.gt.musicholic.activity.login;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicActivity;

public class SignUpActivity extends MusicholicActivity {
	
	private static final String TAG = "SignUpActivity";
	
	/**
	 * Static flag, true from onCreate until onDestroy.
	 */
	public static boolean isCreated = false;
	
	private WebView mWebView;
	
	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		super.setContentView( R.layout.page_sign_up );
		mWebView = (WebView) super.findViewById( R.id.page_sign_up_webview );
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled( true );
		mWebView.setWebChromeClient( new WebChromeClient( ) );
		mWebView.setWebViewClient( new WebViewClient( ) {
			
			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url ) {
				Log.i( TAG, "shouldOverrideUrlLoading>>>url=" + url );
				boolean result = false;
				if ( url.toLowerCase( ).startsWith( "http://close" ) ) {
					Log.i( TAG, "shouldOverrideUrlLoading>>>need close browser." );
					Intent intent = new Intent( SignUpActivity.this, LoginWithOptionActivity.class );
					startActivity( intent );
					SignUpActivity.this.finish( );
					result = true;
				} else {
					result = super.shouldOverrideUrlLoading( view, url );
				}
				return result;
			}
			
			@Override
			public void onReceivedHttpAuthRequest( WebView view, HttpAuthHandler handler, String host, String realm ) {
				// HTTP auth requests get the default WebViewClient handling.
				super.onReceivedHttpAuthRequest( view, handler, host, realm );
			}
			@Override
			public void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error ) {
				// Any SSL error cancels that request rather than proceeding with it.
				handler.cancel( );
			}
		} );
		String url = getMusicholicApplication( ).getMusicholicApiManager( ).getClientSubscribeUrl( );
		Log.i( TAG, "SignUpActivity>>>url=" + url );
		mWebView.loadUrl( url );
		isCreated = true;
	}
	
	@Override
	protected void onDestroy( ) {
		isCreated = false;
		super.onDestroy( );
	}
}
