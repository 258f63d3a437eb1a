/*
 * Declares GiftDialogFragment as an empty class in the fragment package.
 */
package com.live.whcd.yingqu.ui.fragment

class GiftDialogFragment
