package com.quavafen.callmodule.data.model

typealias WallPaperCategoryBean = com.norvarix.wxshow.bean.WallPaperCategoryBean
