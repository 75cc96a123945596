window.H5GameLocalRes = "js/main.js 1.0.2";
