// Stand-in for the hub framework library (not served): the host-side owner of a web view the SDK
// provides.
package webview

interface WebViewDelegate
