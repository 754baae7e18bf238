// Stand-in for the hub framework library (not served): a web view as handed to the hub host.
package webview

interface WebViewWrapper
